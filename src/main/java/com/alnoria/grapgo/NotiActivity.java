/*
 * Pages the user's notifications into one list that the adapter reads. nextPage is shared between
 * the loader and the load-more listener. It starts at "1", is sent as the page parameter, and is
 * replaced by the server's NextPage after each successful response. Load-more appends a footer
 * placeholder (typeItem 1) and then requests the next page. The response removes that placeholder,
 * appends real rows (typeItem 0), refreshes the adapter and calls setLoaded. markRead sends its
 * request and ignores the reply.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.adapter.files.NotiAdapter;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.intf.OnLoadMoreListener;
import com.model.NotiModel;
import com.utils.CommonUtilities;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's notifications from the server, 20 a page. Scrolling to the end loads the next page
 * under a footer row; a tap marks the row read on the server.
 */
public class NotiActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    ArrayList<NotiModel> list = new ArrayList<>();
    NotiAdapter notiAdapter;
    // "0" once the server has no further page.
    String nextPage = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);
        generalFunc = new GeneralFunctions(this);

        RecyclerView notiRecyclerView = (RecyclerView) findViewById(R.id.notiRecyclerView);
        notiRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notiAdapter = new NotiAdapter(list, this, new NotiAdapter.OnItemClickListener() {
            @Override
            public void onClicked(int pos) {
                // The tapped row's id is sent to the server. The row's isRead in the list is not
                // changed here.
                markRead(list.get(pos).getiNotiId());
            }
        }, notiRecyclerView);
        notiAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // At "0", no request or footer is added, but setLoaded is still called so the
                // adapter is told loading has ended.
                if (nextPage.equals("0")) {
                    notiAdapter.setLoaded();
                    return;
                }
                // The footer is a typeItem 1 row with all fields null, inserted at the last index.
                list.add(new NotiModel(1, null, null, null, null, null));
                notiAdapter.notifyItemInserted(list.size() - 1);
                loadNotifications();
            }
        });
        notiRecyclerView.setAdapter(notiAdapter);
        loadNotifications();
    }

    void loadNotifications() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getNotifications");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("page", nextPage);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // The footer is removed only if it is the last row. On the first load the list is
                // empty, so this step is skipped. It runs before the success check, so the footer
                // also goes away after a failure.
                if (!list.isEmpty() && list.get(list.size() - 1).getTypeItem() == 1) {
                    list.remove(list.size() - 1);
                }
                // On failure nextPage is left unchanged, so the next scroll to the end retries the
                // same page.
                if (responseString != null && GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                    for (int i = 0; i < arr.length(); i++) {
                        String item = generalFunc.getJsonObject(arr, i).toString();
                        list.add(new NotiModel(0, GeneralFunctions.getJsonValue("iNotiId", item),
                                GeneralFunctions.getJsonValue("isRead", item),
                                GeneralFunctions.getJsonValue("tDepscription", item),
                                GeneralFunctions.getJsonValue("dDateTime", item),
                                GeneralFunctions.getJsonValue("tMessage", item)));
                    }
                    // For example, after page "1" the server may send "2". A later "0" stops any
                    // further requests.
                    nextPage = GeneralFunctions.getJsonValue("NextPage", responseString);
                }
                // A full refresh is used because a removal and several inserts may have happened
                // together.
                notiAdapter.notifyDataSetChanged();
                // setLoaded runs on success and failure alike, so paging is never left blocked.
                notiAdapter.setLoaded();
            }
        });
        exeWebServer.execute();
    }

    void markRead(String iNotiId) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "markNotificationRead");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("iNotiId", iNotiId);

        // No response listener is set, so the result is ignored.
        new ExecuteWebServerUrl(this, parameters).execute();
    }
}
