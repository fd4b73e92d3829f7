/*
 * Runs one HTTP exchange off the UI thread and hands the body to a listener. Callers build the
 * task, optionally set the loader and the device token, set the listener and call execute.
 * onPreExecute shows the loader, doInBackground sends the request and reads the reply, and
 * onPostExecute closes the loader before calling the listener. The parameter map is the caller's
 * own and may gain the token entry.
 */
package com.general.files;

import android.content.Context;
import android.os.AsyncTask;

import com.alnoria.grapgo.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One request to the web service: with a parameter map, a form POST to the webservice_url
 * setting; with (context, url, true), a GET of that URL as is. The listener gets the body on the
 * UI thread, or null when the request failed.
 */
public class ExecuteWebServerUrl extends AsyncTask<String, Void, String> {

    public interface SetDataResponse {
        void setResponse(String responseString);
    }

    /**
     * Applied to both connecting and reading, so a stalled server yields null after about 15
     * seconds per phase.
     */
    private static final int TIMEOUT_MS = 15000;

    Context mContext;
    HashMap<String, String> parameters;
    String url;
    boolean isDirectUrl = false;
    SetDataResponse setDataResponse;

    /**
     * The loader is used only when isLoaderShown is true and loaderContext is set; generalFunc is
     * shared with the token setter, and whichever setter ran last decides its value.
     */
    Context loaderContext;
    boolean isLoaderShown = false;
    GeneralFunctions generalFunc;
    MyProgressDialog myPDialog;

    boolean isGenerateDeviceToken = false;
    String tokenParamName;

    public ExecuteWebServerUrl(Context context, HashMap<String, String> parameters) {
        this.mContext = context;
        this.parameters = parameters;
        this.url = context.getString(R.string.webservice_url);
    }

    /**
     * The parameter map stays null here; with isDirectUrl true nothing is posted and the URL is
     * requested as is.
     */
    public ExecuteWebServerUrl(Context context, String url, boolean isDirectUrl) {
        this.mContext = context;
        this.url = url;
        this.isDirectUrl = isDirectUrl;
    }

    public void setDataResponseListener(SetDataResponse setDataResponse) {
        this.setDataResponse = setDataResponse;
    }

    /** Shows a blocking loader while the request runs. */
    public void setLoaderConfig(Context context, boolean isLoaderShown, GeneralFunctions generalFunc) {
        this.loaderContext = context;
        this.isLoaderShown = isLoaderShown;
        this.generalFunc = generalFunc;
    }

    /** Adds the push token to the parameters under paramName. */
    public void setIsDeviceTokenGenerate(boolean isGenerateDeviceToken, String paramName, GeneralFunctions generalFunc) {
        this.isGenerateDeviceToken = isGenerateDeviceToken;
        this.tokenParamName = paramName;
        this.generalFunc = generalFunc;
    }

    @Override
    protected void onPreExecute() {
        // Without generalFunc the loader text is the plain "Loading" instead of a stored label.
        if (isLoaderShown && loaderContext != null) {
            myPDialog = new MyProgressDialog(loaderContext, false, generalFunc == null ? "Loading"
                    : generalFunc.retrieveLangLBl("Loading", "LBL_LOADING_TXT"));
            myPDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (!isDirectUrl) {
                if (isGenerateDeviceToken && tokenParamName != null) {
                    // Added to the caller's own map just before encoding, so the token travels in
                    // the same body.
                    parameters.put(tokenParamName, getDeviceToken());
                }
                // Encoded to UTF-8 bytes first so the fixed length given to the connection equals
                // what is written; e.g. "ư" is percent-encoded to "%C6%B0", six bytes.
                byte[] body = encodeParams().getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any 4xx or 5xx status ends with null, the same result as a network failure, so the
            // listener cannot tell them apart.
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks until end of stream and decodes the whole body as UTF-8 at
            // once, so a multi-byte character split across two chunks is not broken.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins key=value pairs with &, in the map's iteration order; e.g. type=getPromotions and
     * iUserId=12 can give "type=getPromotions&iUserId=12" or the reverse. A null value is sent as
     * "key=", and a null map gives an empty body.
     */
    private String encodeParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /** The Firebase token when Firebase gives one, else a device id generated once and stored. */
    private String getDeviceToken() {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token != null && !token.equals("")) {
                return token;
            }
        } catch (Throwable e) {
            // Firebase is not set up (no default FirebaseApp): use the stored device id.
        }
        // Falls back to a new GeneralFunctions on mContext when no helper was given, so the local
        // store can still be read.
        GeneralFunctions gf = generalFunc != null ? generalFunc : new GeneralFunctions(mContext);
        String token = gf.retrieveValue("vDeviceTokenLocal");
        // Generated only when nothing is stored, so later requests reuse the same random id until
        // the store is cleared.
        if (token.equals("")) {
            token = UUID.randomUUID().toString();
            gf.storedata("vDeviceTokenLocal", token);
        }
        return token;
    }

    @Override
    protected void onPostExecute(String responseString) {
        closeLoader();
        // Without a listener the response is dropped, as with sendHeartBeat in GeneralFunctions.
        if (setDataResponse != null) {
            setDataResponse.setResponse(responseString);
        }
    }

    @Override
    protected void onCancelled(String s) {
        // A cancelled task skips onPostExecute, so the loader is closed here and the listener is
        // not called.
        closeLoader();
    }

    private void closeLoader() {
        if (myPDialog != null) {
            myPDialog.close();
            myPDialog = null;
        }
    }
}
