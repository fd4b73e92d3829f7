/*
 * Requests the member's offers and appends each returned item to the list the adapter draws. The
 * adapter is attached to an empty list first; the reply listener fills that same list and then
 * notifies the adapter.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.adapter.files.PromotionAdapter;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's offers (getPromotions) in PromotionAdapter. A failed request leaves the list empty.
 */
public class PromotionActivity extends AppCompatActivity {
    GeneralFunctions generalFunc;
    /**
     * Owned here and shared by reference with PromotionAdapter, so items added to it show only
     * after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    PromotionAdapter promotionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        generalFunc = new GeneralFunctions(this);
        ((TextView) findViewById(R.id.titleTxt)).setText("Khuyến mãi");
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        promotionAdapter = new PromotionAdapter(list, this);
        rvList.setAdapter(promotionAdapter);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getPromotions");
        // getMemberId returns "" when no member id is stored, and the request still goes out with
        // that value.
        parameters.put("iUserId", generalFunc.getMemberId());
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(responseString -> {
            if (responseString != null && !responseString.equals("") && generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                // A missing message gives an empty array, so the loop runs zero times and the list
                // stays empty.
                for (int i = 0; i < arr.length(); i++) {
                    String obj = generalFunc.getJsonObject(arr, i).toString();
                    HashMap<String, String> map = new HashMap<>();
                    // Only these four keys are copied; each missing key is stored as "" rather
                    // than left out of the map.
                    for (String key : new String[]{"thumbnail", "title", "aff_url", "offer_id"}) {
                        map.put(key, generalFunc.getJsonValue(key, obj));
                    }
                    list.add(map);
                }
                promotionAdapter.notifyDataSetChanged();
            }
        });
        exeWebServer.execute();
    }
}
