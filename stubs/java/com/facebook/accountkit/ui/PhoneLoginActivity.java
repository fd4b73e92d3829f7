/*
 * Stand-in for the phone sign-in service (Account Kit): a plain screen with a country code
 * (android.R.id.text1, "+84" to start with), a phone number (android.R.id.text2) and a button
 * (android.R.id.button1). The button returns RESULT_OK with the Account (read it back with
 * Account.fromResult) without any verification. The id is the digits of code and number.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.Account;

public class PhoneLoginActivity extends Activity {

    EditText countryBox, phoneBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Nhập số điện thoại");
        title.setTextSize(20);
        root.addView(title);

        countryBox = new EditText(this);
        countryBox.setId(android.R.id.text1);
        countryBox.setInputType(InputType.TYPE_CLASS_PHONE);
        countryBox.setText("+84");
        root.addView(countryBox);

        phoneBox = new EditText(this);
        phoneBox.setId(android.R.id.text2);
        phoneBox.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneBox.setHint("Số điện thoại");
        root.addView(phoneBox);

        Button next = new Button(this);
        next.setId(android.R.id.button1);
        next.setText("Tiếp tục");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        root.addView(next);
        setContentView(root);
    }

    void signIn() {
        String code = countryBox.getText().toString().trim();
        String phone = phoneBox.getText().toString().trim();
        if (code.replaceAll("\\D", "").isEmpty()) {
            countryBox.setError("Nhập mã quốc gia");
            return;
        }
        if (phone.replaceAll("\\D", "").isEmpty()) {
            phoneBox.setError("Nhập số điện thoại");
            return;
        }
        // The same code and number always give the same id.
        String id = code.replaceAll("\\D", "") + phone.replaceAll("\\D", "").replaceFirst("^0+", "");
        Intent data = new Intent();
        new Account(id, code, phone).putInto(data);
        setResult(RESULT_OK, data);
        finish();
    }
}
