/*
 * Pre-fills three boxes once from the profile JSON passed in the intent. Each OK tap runs
 * updateProfile, which is the only server call. If the call succeeds, the screen closes with a
 * result. If it fails, a toast is shown and the screen stays open for another try.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;

import java.util.HashMap;

/**
 * Edits first name, last name and e-mail of "UserProfileJson". The server saves them
 * (updateUserProfileDetail); the returned profile is stored under "User_Profile" and RESULT_OK
 * is returned.
 */
public class MyProfileActivity extends AppCompatActivity {
    GeneralFunctions generalFunc;
    EditText fNameBox, lNameBox, emailBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        generalFunc = new GeneralFunctions(this);
        ((TextView) findViewById(R.id.titleTxt)).setText("Thông tin cá nhân");
        String profile = getIntent().getStringExtra("UserProfileJson");
        fNameBox = findViewById(R.id.fNameBox);
        lNameBox = findViewById(R.id.lNameBox);
        emailBox = findViewById(R.id.emailBox);
        // The boxes show the vName, vLastName and vEmail fields of the passed profile.
        fNameBox.setText(generalFunc.getJsonValue("vName", profile));
        lNameBox.setText(generalFunc.getJsonValue("vLastName", profile));
        emailBox.setText(generalFunc.getJsonValue("vEmail", profile));
        findViewById(R.id.btnOk).setOnClickListener(v -> updateProfile());
    }

    void updateProfile() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updateUserProfileDetail");
        parameters.put("iUserId", generalFunc.getMemberId());
        // Values are trimmed, so "  An " is sent as "An". A blank box is sent as an empty string.
        parameters.put("vName", fNameBox.getText().toString().trim());
        parameters.put("vLastName", lNameBox.getText().toString().trim());
        parameters.put("vEmail", emailBox.getText().toString().trim());
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(responseString -> {
            // Success needs a non-null, non-empty response whose action flag passes
            // checkDataAvail.
            if (responseString != null && !responseString.equals("") && generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                // Only the message part of the response is stored, replacing the previous
                // "User_Profile" value.
                generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                // The result is set before finish so the caller sees RESULT_OK. If the user leaves
                // after a failure, no result is set and the caller gets the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "Cập nhật không thành công", Toast.LENGTH_SHORT).show();
            }
        });
        exeWebServer.execute();
    }
}
