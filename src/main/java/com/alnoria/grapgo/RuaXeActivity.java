/*
 * Screen with a fixed toolbar title whose back icon and main button share one listener class. That
 * class dispatches on the view id: back calls onBackPressed, and the button opens WebViewActivity
 * with a fixed page address and type "OTHER".
 */
package com.alnoria.grapgo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adapter.files.DoAnAdapter;
import com.view.MTextView;

import java.util.ArrayList;

public class RuaXeActivity extends AppCompatActivity {
    DoAnAdapter doAnAdapter;
    RecyclerView rvDoan;
    ArrayList<String> listDoan;
    ImageView backImgView;
    LinearLayout ride_now_btn;
    MTextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rua_xe);
        titleTxt = (MTextView) findViewById(R.id.titleTxt);
        backImgView = (ImageView) findViewById(R.id.backImgView);
        ride_now_btn = (LinearLayout) findViewById(R.id.ride_now_btn);
        // Each view gets its own listener instance, but both run the same id-based switch.
        backImgView.setOnClickListener(new RuaXeActivity.setOnClickList());
        titleTxt.setText("Rửa xe");
        ride_now_btn.setOnClickListener(new RuaXeActivity.setOnClickList());
    }

    public Context getActContext() {

        return RuaXeActivity.this;
    }
    /**
     * An inner, non-static class, so it can call onBackPressed and getActContext on the enclosing
     * activity.
     */
    public class setOnClickList implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.backImgView:
                    onBackPressed();
                    break;
                case R.id.ride_now_btn:
                   // WebViewActivity receives the page to load under "url" and its mode under
                   // "TYPE".
                   Intent intent =  new Intent(getActContext(), WebViewActivity.class);
                    intent.putExtra("url", "http://www.app-site.example/rua-xe");
                    intent.putExtra("TYPE", "OTHER");
                  getActContext().startActivity(intent);
                    break;


            }
        }
    }

}
