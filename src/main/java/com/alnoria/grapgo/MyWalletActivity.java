/*
 * Builds two fragment pages in order, the top-up page and then the full transaction list. It hands
 * them, together with their tab titles, to a ViewPagerAdapter and binds MaterialTabs to the pager.
 * Each fragment gets an "activity" argument naming this screen, and the list page also gets
 * ListType "All".
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.adapter.files.ViewPagerAdapter;
import com.view.MTextView;
import com.view.MaterialTabs;
import com.zalnevan.MyWalletFragment;
import com.zalnevan.WalletFragment;

import java.util.ArrayList;

/**
 * The wallet as a screen of its own: the top-up page and the transaction list in tabs.
 */
public class MyWalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        ((MTextView) findViewById(R.id.titleTxt)).setText("Số dư");
        // The back image closes this screen.
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<Fragment> pages = new ArrayList<>();
        MyWalletFragment myWalletFragment = new MyWalletFragment();
        Bundle walletArgs = new Bundle();
        walletArgs.putString("activity", "MyWalletActivity");
        myWalletFragment.setArguments(walletArgs);
        pages.add(myWalletFragment);
        WalletFragment walletFragment = new WalletFragment();
        Bundle listArgs = new Bundle();
        listArgs.putString("ListType", "All");
        listArgs.putString("activity", "MyWalletActivity");
        walletFragment.setArguments(listArgs);
        pages.add(walletFragment);

        ViewPager viewPager = (ViewPager) findViewById(R.id.appLogin_view_pager);
        // Titles are matched to pages by index: "Nạp tiền" goes with pages[0] and "Xem giao dịch"
        // with pages[1]. Adding or reordering a page means changing both arrays together.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), new CharSequence[]{"Nạp tiền", "Xem giao dịch"}, pages));
        MaterialTabs materialTabs = (MaterialTabs) findViewById(R.id.material_tabs);
        materialTabs.setVisibility(View.VISIBLE);
        materialTabs.setViewPager(viewPager);
    }
}
