/*
 * Fetches the news list once in onCreate and flattens each JSON item into a string map for
 * NewsAdapter. The list object is created once and handed to the adapter. The response appends to
 * it and then refreshes the adapter. The click handler reads the same list by position to choose
 * where to go. A response that fails the checks leaves the list empty, with no message shown.
 */
package com.alnoria.grapgo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.adapter.files.NewsAdapter;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All news (getNews) in a vertical NewsAdapter. A tap acts as on the home page: eAction "link"
 * opens the link, any other opens NotiDetailActivity. A failed request leaves the list empty.
 */
public class NewsActivity extends AppCompatActivity implements NewsAdapter.OnItemClickListener {
    GeneralFunctions generalFunc;
    ArrayList<HashMap<String, String>> listNews = new ArrayList<>();
    NewsAdapter newsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        generalFunc = new GeneralFunctions(this);
        ((TextView) findViewById(R.id.titleTxt)).setText("Tin tức");
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives listNews itself and this activity as its click listener.
        newsAdapter = new NewsAdapter(this, listNews, generalFunc, false, false, this);
        rvList.setAdapter(newsAdapter);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getNews");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(responseString -> {
            if (responseString != null && !responseString.equals("") && generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                for (int i = 0; i < arr.length(); i++) {
                    String obj = generalFunc.getJsonObject(arr, i).toString();
                    HashMap<String, String> map = new HashMap<>();
                    // These keys are copied under the same names, so each must match the server's
                    // JSON key exactly as spelled.
                    for (String key : new String[]{"iNewId", "eAction", "tUrlLink", "tDepscription", "vButtonText", "eButtonAction", "vPhoneCall"}) {
                        map.put(key, generalFunc.getJsonValue(key, obj));
                    }
                    // Same map keys as ContentFragment.getNews, which NewsAdapter reads.
                    map.put("content", generalFunc.getJsonValue("tContent", obj));
                    // Renamed keys: tContent becomes content and tUrlImage becomes urlImage.
                    map.put("urlImage", generalFunc.getJsonValue("tUrlImage", obj));
                    listNews.add(map);
                }
                // A single full refresh runs after all items are appended.
                newsAdapter.notifyDataSetChanged();
            }
        });
        exeWebServer.execute();
    }

    @Override
    public void onClickedNews(int pos) {
        // pos indexes listNews directly, so it must come from the adapter bound to this list.
        HashMap<String, String> item = listNews.get(pos);
        Intent intent;
        // The comparison is exact and case-sensitive: "link" opens a web page, while "Link" or any
        // other value goes to the detail screen.
        if (item.get("eAction").equals("link")) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", item.get("tUrlLink"));
            intent.putExtra("TYPE", "OTHER");
        } else {
            // The detail branch forwards the news id, the fixed type "news" and the three button
            // fields.
            intent = new Intent(this, NotiDetailActivity.class);
            intent.putExtra("iNewId", item.get("iNewId"));
            intent.putExtra("type", "news");
            intent.putExtra("vButtonText", item.get("vButtonText"));
            intent.putExtra("eButtonAction", item.get("eButtonAction"));
            intent.putExtra("vPhoneCall", item.get("vPhoneCall"));
        }
        startActivity(intent);
    }
}
