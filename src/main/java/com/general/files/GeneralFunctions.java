package com.general.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.alnoria.grapgo.LauncherActivity;
import com.alnoria.grapgo.R;
import com.squareup.picasso.Picasso;
import com.view.GenerateAlertBox;
import com.view.SelectableRoundedImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shared helpers: JSON reading, the key/value store (default SharedPreferences), language labels,
 * session handling and simple messages.
 */
public class GeneralFunctions {

    public static final String USER_PROFILE_KEY = "User_Profile";
    public static final String MEMBER_ID_KEY = "iMemberId";
    public static final String LANGUAGE_LABELS_KEY = "LanguageLabels";

    Context mContext;

    public GeneralFunctions(Context context) {
        this.mContext = context;
    }

    /** The value under key as text; a nested object or array as its JSON text; "" when missing or not JSON. */
    public static String getJsonValue(String key, String json) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the field under key is "1" (the server's success flag). */
    public static boolean checkDataAvail(String key, String json) {
        return getJsonValue(key, json).equals("1");
    }

    /** The array under key, or an empty array when it is missing. */
    public JSONArray getJsonArray(String key, String json) {
        try {
            return new JSONArray(getJsonValue(key, json));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public JSONObject getJsonObject(JSONArray arr, int index) {
        JSONObject obj = arr == null ? null : arr.optJSONObject(index);
        return obj == null ? new JSONObject() : obj;
    }

    public void storedata(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).apply();
    }

    /** The stored value, or "" when nothing is stored under key. */
    public String retrieveValue(String key) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, "");
    }

    /** The stored language label for labelKey, else defaultText. */
    public String retrieveLangLBl(String defaultText, String labelKey) {
        String label = getJsonValue(labelKey, retrieveValue(LANGUAGE_LABELS_KEY));
        return label.equals("") ? defaultText : label;
    }

    public String getMemberId() {
        return retrieveValue(MEMBER_ID_KEY);
    }

    /** Clears the store: member id, profile, labels and every other stored value. */
    public void logOutUser() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().clear().apply();
    }

    /** Back to LauncherActivity in a fresh task. */
    public void restartApp() {
        Intent intent = new Intent(mContext, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /** Tells the user the session has ended; its button logs out and restarts the app. */
    public void notifySessionTimeOut() {
        final GenerateAlertBox alertBox = new GenerateAlertBox(mContext);
        alertBox.setCancelable(false);
        alertBox.setContentMessage("", retrieveLangLBl("Phiên đăng nhập đã hết hạn. Vui lòng đăng nhập lại.", "LBL_SESSION_TIME_OUT"));
        alertBox.setPositiveBtn(retrieveLangLBl("OK", "LBL_BTN_OK_TXT"));
        alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                alertBox.closeAlertBox();
                logOutUser();
                restartApp();
            }
        });
        alertBox.showAlertBox();
    }

    /** Tells the server the passenger is online. */
    public void sendHeartBeat() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updatePassengerOnline");
        parameters.put("iUserId", getMemberId());
        new ExecuteWebServerUrl(mContext, parameters).execute();
    }

    /** A short message at the bottom of the screen holding view. */
    public void showMessage(View view, String message) {
        try {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    public void showGeneralMessage(String title, String message) {
        final GenerateAlertBox alertBox = new GenerateAlertBox(mContext);
        alertBox.setContentMessage(title, message);
        alertBox.setPositiveBtn(retrieveLangLBl("OK", "LBL_BTN_OK_TXT"));
        alertBox.showAlertBox();
    }

    public void showError() {
        showGeneralMessage("", retrieveLangLBl("Đã có lỗi xảy ra. Vui lòng thử lại.", "LBL_TRY_AGAIN_TXT"));
    }

    /** Shows an alert with one OK button and returns it, so the caller can set its listener. */
    public GenerateAlertBox notifyRestartApp(String title, String message) {
        GenerateAlertBox alertBox = new GenerateAlertBox(mContext);
        alertBox.setContentMessage(title, message);
        alertBox.setPositiveBtn(retrieveLangLBl("OK", "LBL_BTN_OK_TXT"));
        alertBox.showAlertBox();
        return alertBox;
    }

    /** The content view of the activity, or null. */
    public View getCurrentView(Activity activity) {
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    public boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public int parseIntegerValue(int defaultValue, String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public double parseDoubleValue(double defaultValue, String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The date re-written from fromPattern to toPattern; the text unchanged when it does not parse. */
    public String getDateFormatedType(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** The number kept left-to-right inside right-to-left text (the callers add the padding); "" for none. */
    public String convertNumberWithRTL(String number) {
        if (number == null) {
            return "";
        }
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        return rtl ? "\u200E" + number + "\u200E" : number;
    }

    /** Loads the profile's image (URL under imageKey) into the view, a placeholder when there is none. */
    public void checkProfileImage(SelectableRoundedImageView view, String profileJson, String imageKey) {
        String url = getJsonValue(imageKey, profileJson);
        if (url.equals("") || url.equals("NONE")) {
            view.setImageResource(R.mipmap.ic_launcher);
        } else {
            Picasso.with(mContext).load(url).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(view);
        }
    }
}
