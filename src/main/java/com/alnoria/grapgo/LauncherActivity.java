/*
 * Runs a fixed start sequence. onCreate starts loadLabels, whose response handler calls proceed
 * whether or not the labels arrived, and proceed picks home or the phone sign-in. The sign-in
 * result comes back to onActivityResult, which passes the account's id, country code and phone
 * number on to ResgisterActivity. The launcher finishes once it has sent the user on, so back does
 * not return to it.
 */
package com.alnoria.grapgo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.ui.PhoneLoginActivity;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.general.files.OpenMainProfile;
import com.general.files.StartActProcess;
import com.utils.CommonUtilities;

import java.util.HashMap;

/**
 * Start screen. Loads the language labels, then opens home for a stored member or the phone
 * sign-in, whose account goes on to the sign-up screen.
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult; results for any other code are ignored there.
     */
    static final int REQ_SIGN_IN = 1;
    GeneralFunctions generalFunc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        generalFunc = new GeneralFunctions(this);
        // A recreated launcher starts no second label request.
        if (savedInstanceState == null) {
            loadLabels();
        }
    }

    void loadLabels() {
        String lang = generalFunc.retrieveValue(CommonUtilities.LANGUAGE_CODE_KEY);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getLanguageLabels");
        // A stored language code is sent as it is; an unset one (null or blank) falls back to vn.
        parameters.put("vLang", isSet(lang) ? lang : "vn");
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // A failed request keeps the labels as they were; the screens show their defaults.
                if (isSet(responseString) && generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    generalFunc.storedata("LanguageLabels", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                }
                // proceed runs in both cases, so a network failure still moves on.
                proceed();
            }
        });
        exeWebServer.execute();
    }

    void proceed() {
        // The response can arrive after the launcher was closed, and then nothing else is opened.
        if (isFinishing()) {
            return;
        }
        String profile = generalFunc.retrieveValue("User_Profile");
        // Both a member id and a stored profile are needed. If either is missing or blank, the
        // user is sent to the sign-in.
        if (isSet(generalFunc.getMemberId()) && isSet(profile)) {
            new OpenMainProfile(this, profile, false, generalFunc).startProcess();
            // Finishing here keeps the launcher out of the back stack behind home.
            finish();
        } else {
            startActivityForResult(new Intent(this, PhoneLoginActivity.class), REQ_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_SIGN_IN) {
            return;
        }
        Account account = Account.fromResult(data);
        // Only an OK result with an account continues to sign-up. A cancelled sign-in just ends
        // the launcher at the finish below.
        if (resultCode == RESULT_OK && account != null) {
            Bundle bn = new Bundle();
            bn.putString("vId", account.getId());
            bn.putString("vCout", account.getCountryCode());
            bn.putString("vPhone", account.getPhoneNumber());
            // ResgisterActivity receives the account under the keys vId, vCout and vPhone.
            new StartActProcess(this).startActWithData(ResgisterActivity.class, bn);
        }
        finish();
    }

    /**
     * null, empty and whitespace-only strings all count as unset.
     */
    static boolean isSet(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
