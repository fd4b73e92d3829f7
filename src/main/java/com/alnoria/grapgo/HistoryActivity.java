/*
 * Fetches the member's history once per creation and shows it through a platform SimpleAdapter
 * over the list field. Each server object becomes a map with two keys: vTitle for the first line
 * and detail for the second. The adapter is notified after all rows are appended.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The member's bookings stored by the server (getHistory): tickets and scheduled rides, one row
 * each with the title, then the detail and date. A failed request leaves the list empty.
 */
public class HistoryActivity extends AppCompatActivity {
    GeneralFunctions generalFunc;
    /**
     * Starts empty and is filled only by the response below. The adapter reads it directly.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        generalFunc = new GeneralFunctions(this);
        ((TextView) findViewById(R.id.titleTxt)).setText("Lịch sử");
        // The key vTitle goes to text1 and the key detail goes to text2 of the two-line item.
        adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
                new String[]{"vTitle", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.list_search)).setAdapter(adapter);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getHistory");
        parameters.put("iUserId", generalFunc.getMemberId());
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(responseString -> {
            if (responseString != null && !responseString.equals("") && generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                for (int i = 0; i < arr.length(); i++) {
                    String obj = generalFunc.getJsonObject(arr, i).toString();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("vTitle", generalFunc.getJsonValue("vTitle", obj));
                    // tDetail and dDate are joined by a newline, so the second line of a row shows
                    // the detail with the date beneath it.
                    map.put("detail", generalFunc.getJsonValue("tDetail", obj) + "\n" + generalFunc.getJsonValue("dDate", obj));
                    list.add(map);
                }
                // One notify after the loop redraws the list once for all appended rows.
                adapter.notifyDataSetChanged();
            }
        });
        // Each creation, rotation included, starts a new request into a fresh, empty list.
        exeWebServer.execute();
    }
}
