package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Emergency contacts: a titled screen (no menu row opens it).
 */
public class EmergencyContactActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.titleTxt)).setText("Liên hệ khẩn cấp");
    }
}
