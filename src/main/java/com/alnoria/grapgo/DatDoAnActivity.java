/*
 * Shows a vertical list of food rows and a button that opens GioDoActivity, the cart screen.
 * onCreate fills listDoan with ten entries and hands the list to DoAnAdapter, so the RecyclerView
 * always shows ten rows.
 */
package com.alnoria.grapgo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adapter.files.DoAnAdapter;
import com.view.MButton;
import com.view.MaterialRippleLayout;

import java.util.ArrayList;

public class DatDoAnActivity extends AppCompatActivity {
    RecyclerView rvDoan;
    ArrayList<String> listDoan;
    DoAnAdapter doAnAdapter;
    MButton btn_type2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dat_do_an);
        rvDoan = findViewById(R.id.rv_doan);

        listDoan = new ArrayList<>();
        // The button is the child view of a MaterialRippleLayout found by id, so this cast needs
        // the layout to wrap an MButton.
        btn_type2 = (MButton) ((MaterialRippleLayout) findViewById(R.id.btn_type2)).getChildView();
        btn_type2.setText("Xem giỏ đồ ăn");
        btn_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DatDoAnActivity.this, GioDoActivity.class);
                startActivity(intent);
            }
        });


        for(int i = 0 ; i < 10 ; i++){
            listDoan.add("");
        }
        doAnAdapter = new DoAnAdapter(this, listDoan);
        rvDoan.setAdapter(doAnAdapter);
        rvDoan.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list does not pass scroll events to an enclosing
        // scrolling parent.
        rvDoan.setNestedScrollingEnabled(false);
    }
}
