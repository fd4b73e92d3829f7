/*
 * Lists wallet transactions for the ListType argument, defaulting to All, through a SimpleAdapter
 * over a shared list of string maps. loadTransactions runs from onCreateView and again from
 * setUserVisibleHint whenever the page becomes visible after its views exist. Each reply replaces
 * the list contents and notifies the adapter, and the empty view shows when no rows remain.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alnoria.grapgo.R;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The wallet's transactions of the "ListType" argument, from getTransactionHistory. Loaded when
 * the page is made and again whenever it comes into view.
 */
public class WalletFragment extends Fragment {

    GeneralFunctions generalFunc;
    ListView listView;
    TextView emptyTxt;
    /**
     * Final because the adapter keeps this list; it is only cleared and refilled, never replaced.
     */
    final ArrayList<HashMap<String, String>> list = new ArrayList<>();
    SimpleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallet, container, false);
        generalFunc = new GeneralFunctions(getContext());
        listView = (ListView) v.findViewById(R.id.transactionListView);
        emptyTxt = (TextView) v.findViewById(R.id.noTransactionTxt);
        // The three keys map in order onto the three text views of each row.
        adapter = new SimpleAdapter(getContext(), list, R.layout.item_transaction,
                new String[]{"tDescription", "dDate", "amount"}, new int[]{R.id.txDescription, R.id.txDate, R.id.txAmount});
        listView.setAdapter(adapter);
        // noTransactionTxt shows whenever the list holds no rows.
        listView.setEmptyView(emptyTxt);
        loadTransactions();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; a null listView means the views are not built
        // yet and onCreateView will load instead.
        if (isVisibleToUser && listView != null) {
            loadTransactions();
        }
    }

    void loadTransactions() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getTransactionHistory");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("ListType", getArguments() != null ? getArguments().getString("ListType", "All") : "All");
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // A failed request leaves the list as it was.
                if (responseString == null || responseString.equals("")) {
                    return;
                }
                // Cleared only once a reply arrives, so a reply whose Action fails ends with an
                // empty list and the empty view showing.
                list.clear();
                if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                    // A missing array is treated like an empty one.
                    for (int i = 0; arr != null && i < arr.length(); i++) {
                        String obj = generalFunc.getJsonObject(arr, i).toString();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("tDescription", generalFunc.getJsonValue("tDescription", obj));
                        map.put("dDate", generalFunc.getJsonValue("dDate", obj));
                        // eType Debit in any case gives a minus, anything else a plus: eType debit
                        // with iBalance 50 shows -50, eType Credit with 50 shows +50.
                        String sign = generalFunc.getJsonValue("eType", obj).equalsIgnoreCase("Debit") ? "-" : "+";
                        map.put("amount", sign + generalFunc.getJsonValue("iBalance", obj));
                        list.add(map);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        exeWebServer.execute();
    }
}
