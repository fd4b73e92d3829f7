/*
 * Reuses the verify-info layout as a contact screen: tv_data shows the number and btnOk becomes
 * the call button, both sharing one listener.
 */
package com.alnoria.grapgo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the support number (the one MainHeaderFragment.call dials); the number or the button
 * dials it.
 */
public class ContactUsActivity extends AppCompatActivity {
    static final String PHONE = "02400000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_info);
        ((TextView) findViewById(R.id.titleTxt)).setText("Liên hệ");
        TextView tvPhone = findViewById(R.id.tv_data);
        tvPhone.setText(PHONE);
        Button btnCall = findViewById(R.id.btnOk);
        btnCall.setText("Gọi");
        // ACTION_DIAL only opens the dialer with the number filled in. The user places the call,
        // so no call permission is needed.
        View.OnClickListener call = v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE)));
        tvPhone.setOnClickListener(call);
        btnCall.setOnClickListener(call);
    }
}
