/*
 * Fetches one promotion or news item and fills the detail screen from the server's reply. onCreate
 * reads the intent extras once to choose the request type, the id key and the button, then starts
 * the request. The reply listener writes the text, the image and tUrlLink. onButtonClick reads the
 * intent again at tap time and, for any action other than call, uses tUrlLink, so what it opens
 * depends on whether the reply has arrived yet.
 */
package com.alnoria.grapgo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;

import java.util.HashMap;

/**
 * Detail of a promotion ("type" "promo", iPromotionId) or news item ("type" "news", iNewId) from
 * the server. The button shows vButtonText: eButtonAction "call" dials vPhoneCall, any other
 * action opens the item's link.
 */
public class NotiDetailActivity extends AppCompatActivity {
    GeneralFunctions generalFunc;
    /**
     * Starts empty and is set only by a successful reply; a tap before then passes an empty url to
     * WebViewActivity.
     */
    String tUrlLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_detail);
        generalFunc = new GeneralFunctions(this);
        // Any type other than exactly "news", including a missing one, is treated as a promotion.
        boolean isNews = "news".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.titleTxt)).setText(isNews ? "Tin tức" : "Ưu đãi");
        String buttonText = getIntent().getStringExtra("vButtonText");
        Button btn = findViewById(R.id.btnOk);
        btn.setText(buttonText);
        // Hidden when vButtonText is missing or empty, so onButtonClick can only run when a label
        // was given.
        btn.setVisibility(buttonText == null || buttonText.equals("") ? View.GONE : View.VISIBLE);
        btn.setOnClickListener(v -> onButtonClick());

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", isNews ? "getNewsDetail" : "getUudaiDetail");
        // The extra read as the id has the same name as the server parameter, e.g. news sends the
        // iNewId extra as iNewId.
        String idKey = isNews ? "iNewId" : "iPromotionId";
        parameters.put(idKey, getIntent().getStringExtra(idKey));
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(responseString -> {
            // A null body means the request failed; without the success flag set to "1" the screen
            // keeps its layout defaults.
            if (responseString != null && !responseString.equals("") && generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                String detail = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                ((TextView) findViewById(R.id.tvContent)).setText(generalFunc.getJsonValue("tContent", detail));
                ((TextView) findViewById(R.id.tvDescription)).setText(generalFunc.getJsonValue("tDepscription", detail));
                tUrlLink = generalFunc.getJsonValue("tUrlLink", detail);
                String image = generalFunc.getJsonValue("tUrlImage", detail);
                // getJsonValue gives "" for a missing image, so Picasso is asked to load only a
                // non-empty value.
                if (!image.equals("")) {
                    Picasso.with(this).load(image).into((ImageView) findViewById(R.id.image));
                }
            }
        });
        exeWebServer.execute();
    }

    void onButtonClick() {
        // equalsIgnoreCase accepts "call", "CALL" and so on; a null action falls to the web
        // branch.
        if ("call".equalsIgnoreCase(getIntent().getStringExtra("eButtonAction"))) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("vPhoneCall"))));
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", tUrlLink);
            intent.putExtra("TYPE", "OTHER");
            startActivity(intent);
        }
    }
}
