/*
 * Runs a wallet top-up page: the balance comes from the stored User_Profile, and addMoney sends
 * the typed amount with addMoneyWallet. A successful reply replaces the stored profile with the
 * one in its message and shows the returned balance; any other reply shows a status text instead.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.grapgo.R;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;

import java.util.HashMap;

/**
 * Wallet top-up page: shows the stored balance; an amount is sent with addMoneyWallet, and the new
 * balance is shown and the updated profile stored.
 */
public class MyWalletFragment extends Fragment {

    GeneralFunctions generalFunc;
    TextView balanceTxt, statusTxt;
    EditText amountBox;
    Button addMoneyBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        generalFunc = new GeneralFunctions(getContext());
        balanceTxt = (TextView) v.findViewById(R.id.walletBalanceTxt);
        statusTxt = (TextView) v.findViewById(R.id.walletStatusTxt);
        amountBox = (EditText) v.findViewById(R.id.amountBox);
        addMoneyBtn = (Button) v.findViewById(R.id.addMoneyBtn);
        // Shows the balance as last stored, before any request is made.
        balanceTxt.setText(generalFunc.getJsonValue("user_available_main_wallet", generalFunc.retrieveValue("User_Profile")));
        addMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMoney();
            }
        });
        return v;
    }

    void addMoney() {
        String amount = amountBox.getText().toString().trim();
        // Only emptiness is checked here; the trimmed text goes to the server as the amount.
        if (amount.isEmpty()) {
            amountBox.setError("Nhập số tiền");
            return;
        }
        // The button stays off until a response arrives, so one tap sends one request.
        addMoneyBtn.setEnabled(false);
        statusTxt.setText("");
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "addMoneyWallet");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("fAmount", amount);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Turned back on for every outcome, including a failed request.
                addMoneyBtn.setEnabled(true);
                // A null or empty response marks a failed request and shows the no-connection
                // label, with its default used when no label is stored.
                if (responseString == null || responseString.equals("")) {
                    statusTxt.setText(generalFunc.retrieveLangLBl("Không có kết nối mạng", "LBL_NO_INTERNET_TXT"));
                } else if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // The message field carries the updated profile; storing it keeps the balance
                    // read in onCreateView current next time.
                    generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                    // The new balance is read from the top level of the response, not from the
                    // stored profile.
                    balanceTxt.setText(generalFunc.getJsonValue("user_available_main_wallet", responseString));
                    amountBox.setText("");
                    statusTxt.setText("Nạp tiền thành công");
                } else {
                    // Otherwise the server's message is shown as the reason.
                    statusTxt.setText(generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                }
            }
        });
        exeWebServer.execute();
    }
}
