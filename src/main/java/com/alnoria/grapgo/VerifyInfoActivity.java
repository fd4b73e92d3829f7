/*
 * Shows the detail to verify and, on tap, asks the server to verify it for the stored member.
 * onCreate reads "msg" and the profile once and hands msg to verify through the click listener.
 * verify sends msg unchanged and, on success, replaces the stored profile before closing with
 * RESULT_OK.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;

import java.util.HashMap;

/**
 * Shows which detail "msg" asks to verify (DO_EMAIL_VERIFY, DO_PHONE_VERIFY or
 * DO_EMAIL_PHONE_VERIFY) with its value from "UserProfileJson". The button asks the server
 * (verifyInfo), stores the returned profile under "User_Profile" and returns RESULT_OK.
 */
public class VerifyInfoActivity extends AppCompatActivity {
    GeneralFunctions generalFunc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_info);
        generalFunc = new GeneralFunctions(this);
        ((TextView) findViewById(R.id.titleTxt)).setText("Xác minh tài khoản");
        // Final because the click listener captures it; a null msg is sent as an empty parameter
        // value.
        final String msg = getIntent().getStringExtra("msg");
        String profile = getIntent().getStringExtra("UserProfileJson");
        // getJsonValue gives "" for a missing field or profile, so the text then ends with an
        // empty value.
        String email = generalFunc.getJsonValue("vEmail", profile);
        String phone = generalFunc.getJsonValue("vPhone", profile);
        String text;
        if ("DO_EMAIL_VERIFY".equals(msg)) {
            text = "Xác minh email: " + email;
        } else if ("DO_PHONE_VERIFY".equals(msg)) {
            text = "Xác minh số điện thoại: " + phone;
        } else {
            text = "Xác minh email và số điện thoại: " + email + ", " + phone;
        }
        ((TextView) findViewById(R.id.tv_data)).setText(text);
        Button btnVerify = findViewById(R.id.btnOk);
        btnVerify.setText("Xác minh");
        btnVerify.setOnClickListener(v -> verify(msg));
    }

    void verify(String msg) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "verifyInfo");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("msg", msg);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(responseString -> {
            if (responseString != null && !responseString.equals("") && generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                // The message field is stored whole as the new profile, so later reads of
                // User_Profile see the server's values.
                generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                setResult(RESULT_OK);
                finish();
            } else {
                // Both a failed request and a reply without the success flag leave the screen open
                // for another try.
                Toast.makeText(this, "Xác minh không thành công", Toast.LENGTH_SHORT).show();
            }
        });
        exeWebServer.execute();
    }
}
