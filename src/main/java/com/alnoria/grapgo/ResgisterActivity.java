/*
 * Sign-up screen that finishes a passenger account for a phone number handed in by the caller.
 * onCreate creates GeneralFunctions. initView then binds the views and the progress dialog.
 * setLabels fills the localized texts, pre-fills country and mobile from intent extras and
 * installs the done-button listener. On a tap, that listener checks the form, normalizes the phone
 * and calls registerAcount, which posts the data through ExecuteWebServerUrl and, on a good reply,
 * hands the result to SetUserData and OpenMainProfile.
 */
package com.alnoria.grapgo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.general.files.OpenMainProfile;
import com.general.files.SetUserData;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MButton;
import com.view.MTextView;
import com.view.MaterialRippleLayout;
import com.view.editBox.MaterialEditText;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResgisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "123456789-";
    MTextView mTitle;
    ImageView back;
    TextView txtContent;
    MButton btn_type2;
    /**
     * Set from the "vId" extra in setLabels and sent to the server as "iFBId".
     */
    private String id;
    private boolean isFromPush;
    public GeneralFunctions generalFunc;

    MaterialEditText mFirstName;
    MaterialEditText mLastName;
    MaterialEditText mCountry;
    MaterialEditText mMobile;
    MaterialEditText mEmail;
    MaterialEditText vInviteCode;

    /**
     * Both messages stay empty until setLabels loads the localized texts, which happens before the
     * button listener that uses them is installed.
     */
    String required_str = "";
    String error_email_str = "";
    ProgressDialog progressDialog;
    Account account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromPush = getIntent().getBooleanExtra("from_push", false);
        setContentView(R.layout.activity_resgister);
        // generalFunc must exist before initView and setLabels, because both read localized labels
        // through it; setLabels also needs the views bound by initView, so this order matters.
        generalFunc = new GeneralFunctions(this);
        initView();
        setLabels();

    }

    private void initView() {
        txtContent = (TextView) findViewById(R.id.txt_content);
        // Title and back icon are looked up inside the included toolbar layout rather than the
        // activity root.
        mTitle = (MTextView) findViewById(R.id.toolbar_include).findViewById(R.id.titleTxt);
        back = (ImageView) findViewById(R.id.toolbar_include).findViewById(R.id.backImgView);
        mFirstName = (MaterialEditText) findViewById(R.id.fNameBox);
        mLastName = (MaterialEditText) findViewById(R.id.lNameBox);
        mCountry = (MaterialEditText) findViewById(R.id.countryBox);
        mMobile = (MaterialEditText) findViewById(R.id.mobileBox);
        mEmail = (MaterialEditText) findViewById(R.id.lNameBoxs);
        vInviteCode = (MaterialEditText) findViewById(R.id.vInviteCodeBox);
        // The dialog cannot be closed by touch or back, so only the dismiss calls in setResponse
        // hide it once it is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(generalFunc.retrieveLangLBl("", "LBL_LOADING_TXT"));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The clickable button is the child view wrapped by the ripple layout, not the layout
        // itself.
        btn_type2 = (MButton) ((MaterialRippleLayout) findViewById(R.id.btn_type2)).getChildView();
        back.setOnClickListener(this);


    }

    private void setLabels() {
        // The activity must be started with extras holding "vId", "vCout" and "vPhone"; a missing
        // bundle makes the getString calls throw.
        Bundle bn = getIntent().getExtras();
        id = bn.getString("vId");
        txtContent.setText(generalFunc.retrieveLangLBl("", "LBL_FIILL_NAME_EMAIL_TXT"));
        mTitle.setText(generalFunc.retrieveLangLBl("", "LBL_SIGNUP_SIGNUP"));
        mEmail.setBothText(generalFunc.retrieveLangLBl("", "LBL_EMAIL_LBL_TXT"));
        btn_type2.setText(generalFunc.retrieveLangLBl("", "LBL_DONE_TXT"));
        mFirstName.setBothText(generalFunc.retrieveLangLBl("", "LBL_FIRST_NAME_HEADER_TXT"));
        mLastName.setBothText(generalFunc.retrieveLangLBl("", "LBL_LAST_NAME_HEADER_TXT"));
        mCountry.setBothText(generalFunc.retrieveLangLBl("", "LBL_COUNTRY_TXT"));
        mMobile.setBothText(generalFunc.retrieveLangLBl("", "LBL_MOBILE_NUMBER_HEADER_TXT"));
        vInviteCode.setBothText(generalFunc.retrieveLangLBl("","LBL_SIGNUP_REFERAL_CODE"));
        String[] error_messages = {""};
        required_str = generalFunc.retrieveLangLBl("", "LBL_FEILD_REQUIRD_ERROR_TXT");
        error_email_str = generalFunc.retrieveLangLBl("", "LBL_FEILD_EMAIL_ERROR_TXT");
        // Country and mobile come from the extras rather than from user typing, and both fields
        // are then passed to Utils.removeInput.
        mCountry.setText(bn.getString("vCout"));
        mCountry.getLabelFocusAnimator().start();
        mMobile.setText(bn.getString("vPhone"));
        mMobile.getLabelFocusAnimator().start();
        Utils.removeInput(mCountry);
        Utils.removeInput(mMobile);

        btn_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 123124");
                // The phone is read again from the extras, not from the mobile field.
                // substring(0,1) throws on an empty string, so a non-empty "vPhone" is required.
                // For example, 912345678 becomes 0912345678, while 0912345678 is left unchanged.
                String phone = bn.getString("vPhone");
                // Phone numbers are sent with a leading zero
                if (!phone.substring(0,1).equals("0")) { phone = "0" + phone;}
                boolean isAllow = true;
                if(Utils.checkText(mFirstName) ){
                }
                else {
                    // isAllow takes whatever Utils.setErrorFields returns for the first-name
                    // field.
                    isAllow = Utils.setErrorFields(mFirstName, required_str);
                }
                if(Utils.checkText(mEmail)){
                    if(!generalFunc.isEmailValid(Utils.getText(mEmail))) {
                        Utils.setErrorFields(mEmail, error_email_str);
                    }
                }
                else {
                    Utils.setErrorFields(mEmail, required_str);}
                if (!isAllow) { return; }
                // The dialog shown here is dismissed in setResponse on both the failure and the
                // success path.
                progressDialog.show();

                // The account is registered with an e-mail derived from the phone number
                String  vEmail = "vg."+phone+"@gmail.com";
                registerAcount(phone, Utils.getText(mFirstName), Utils.getText(mLastName), vEmail);
            }
        });

    }


    private boolean check(String email) {

        boolean isValid = false;

        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;

    }

    /**
     * Hiding and disabling the button keeps further taps from sending another request while this
     * one is pending; the failure branch of the listener restores it. Currency and language come
     * from values stored earlier through generalFunc, and iFBId carries the "vId" extra.
     */
    public void registerAcount(String phone, String fname, String lname, String email) {
        btn_type2.setVisibility(View.GONE);
        btn_type2.setEnabled(false);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "LoginWithPhoneNumber");
        parameters.put("vPhone", phone);
        parameters.put("vName", fname);
        parameters.put("vLastName", lname);
        parameters.put("vEmail", email);
        parameters.put("vInviteCode", vInviteCode.getText().toString());
        parameters.put("iFBId", id);
        parameters.put("vDeviceType", "Android");
        parameters.put("UserType", "Passenger");
        parameters.put("vCurrency", generalFunc.retrieveValue(CommonUtilities.DEFAULT_CURRENCY_VALUE));
        parameters.put("vLang", generalFunc.retrieveValue(CommonUtilities.LANGUAGE_CODE_KEY));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setLoaderConfig(this, true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {

                // An empty or failed response brings the button back, so the user can retry, and
                // stores nothing.
                if (responseString == null || responseString.isEmpty() || !generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    btn_type2.setVisibility(View.VISIBLE);
                    btn_type2.setEnabled(true);
                    progressDialog.dismiss();
                    return;
                }

                progressDialog.dismiss();
                Log.d(TAG, "setResponse:acc   " + responseString);

                // A successful response is handed to SetUserData first. Its message field is then
                // stored under "User_Profile" and passed to OpenMainProfile, in that order.
                new SetUserData(responseString, generalFunc, ResgisterActivity.this, true);
                generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                new OpenMainProfile(ResgisterActivity.this, message, false, generalFunc).startProcess();
            }
        });
        // The response listener is attached before execute, so the reply is delivered to
        // setResponse.
        exeWebServer.execute();
    }



    /**
     * Only the back image is registered with this listener, so any other id falls through without
     * action.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.backImgView){
            finish();
        }
    }

    public Context getActContext() {
        return ResgisterActivity.this;
    }
}
