/*
 * Hands the profile JSON from its intent to PagerAdapter and ties the TabLayout to the ViewPager,
 * so the tab titles come from that adapter.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.adapter.files.PagerAdapter;

/**
 * Two tabs over PagerAdapter: accumulated points and invite friends, both given "UserProfileJson".
 */
public class KhuyenMaiActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khuyen_mai);
        ((TextView) findViewById(R.id.titleTxt)).setText("Ưu đãi");
        ViewPager pager = findViewById(R.id.appLogin_view_pager);
        // Without the UserProfileJson extra, null is passed on to the pages.
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), getIntent().getStringExtra("UserProfileJson")));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }
}
