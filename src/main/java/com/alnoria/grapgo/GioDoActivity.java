/*
 * Fills the shared titled layout with the food-cart title. It keeps no state and loads no data.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The food cart, opened from DatDoAnActivity: a titled screen.
 */
public class GioDoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.titleTxt)).setText("Giỏ đồ ăn");
    }
}
