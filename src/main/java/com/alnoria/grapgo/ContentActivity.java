/*
 * Hosts one page fragment at a time in contentFrame. showPage rebuilds the fragment from the
 * stored User_Profile value and disables the tab of the shown page. currentPage ties it together:
 * it is saved in the instance state, read back in onCreate and reused by onRestart. The bottom
 * sheet lists partner services that are fetched from the server after the sheet is already shown,
 * and their rows are added to the adapter's list when the answer arrives.
 */
package com.alnoria.grapgo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.adapter.files.SanPhamAdapter;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;
import com.zalnevan.AccountFragment;
import com.zalnevan.ContentFragment;
import com.zalnevan.WalletContentFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home after sign-in: the home, wallet and account pages, switched by the bar at the bottom.
 * Each switch, and each return to this screen, makes the page anew from the stored profile, so it shows the latest values.
 */
public class ContentActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    Button[] tabs;
    /**
     * Index of the page last shown, 0 to 2 for the tabs. onRestart and the saved state reuse it.
     */
    int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        generalFunc = new GeneralFunctions(this);
        // Tab order matches the page numbers the loop passes to showPage: index 0 home, 1 wallet,
        // 2 account.
        tabs = new Button[]{(Button) findViewById(R.id.homeTab), (Button) findViewById(R.id.walletTab), (Button) findViewById(R.id.accountTab)};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        // Pages restored by the system would lack their profile and host, so they are always made anew.
        showPage(savedInstanceState == null ? 0 : savedInstanceState.getInt("page", 0));
    }

    /** Back from another screen (e.g. the wallet), the page is made again from the stored profile. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the activity was stopped, so a first start does not build the
        // page twice.
        showPage(currentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated screen opens on the same page.
        outState.putInt("page", currentPage);
    }

    /** 0 home, 1 wallet, 2 account. */
    public void showPage(int page) {
        currentPage = page;
        // Read anew on each switch, so a profile stored by another screen shows up without a
        // restart.
        String profile = generalFunc.retrieveValue("User_Profile");
        // Any number other than 1 or 2 gives the home page. For example, showPage(5) shows home
        // but stores 5, and then no tab is disabled.
        Fragment fragment = page == 1 ? WalletContentFragment.newInstance(profile, this)
                : page == 2 ? AccountFragment.newInstance(profile, this)
                : ContentFragment.newInstance(profile, this);
        // Allowing state loss keeps a switch made after the state was saved from throwing. The
        // page is rebuilt from the profile anyway.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            // The shown page's tab is disabled, so tapping it again rebuilds nothing.
            tabs[i].setEnabled(i != page);
        }
    }

    /**
     * Public entry point for code holding this activity to switch to home. addMoneyAreaClick does
     * the same for the wallet.
     */
    public void backToHomeClick() {
        showPage(0);
    }

    public void addMoneyAreaClick() {
        showPage(1);
    }

    /** The "more" sheet: food ordering and the partner services the server lists. */
    public void showBottomSheet2() {
        // The sheet opens at once with an empty service list and the request below fills it later,
        // so after a failed request only the food row appears.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.content_bottom_sheet, null);
        view.findViewById(R.id.doAnRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(ContentActivity.this, DatDoAnActivity.class));
            }
        });
        RecyclerView servicesView = (RecyclerView) view.findViewById(R.id.servicesRecyclerView);
        servicesView.setLayoutManager(new LinearLayoutManager(this));
        // Shared with the adapter: the response handler appends to it and then notifies, with no
        // copy in between.
        final ArrayList<HashMap<String, String>> services = new ArrayList<>();
        final SanPhamAdapter adapter = new SanPhamAdapter(this, services);
        servicesView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.show();

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getServices");
        // The request names the member by getMemberId, and the answer's message array holds one
        // object per service.
        parameters.put("iUserId", generalFunc.getMemberId());
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // An empty answer, or one whose action check fails, leaves the list as it was.
                if (responseString == null || responseString.equals("") || !generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    return;
                }
                JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    String obj = generalFunc.getJsonObject(arr, i).toString();
                    HashMap<String, String> map = new HashMap<>();
                    // Only these four fields are copied into each row's map for SanPhamAdapter.
                    for (String key : new String[]{"vTitle", "tImageUrl", "tUrlProduct", "tImagePartnerUrl"}) {
                        map.put(key, generalFunc.getJsonValue(key, obj));
                    }
                    services.add(map);
                }
                // A single notify after the loop redraws all the new rows at once.
                adapter.notifyDataSetChanged();
            }
        });
        exeWebServer.execute();
    }
}
