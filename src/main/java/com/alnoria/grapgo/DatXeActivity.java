/*
 * Lets the user pick a limousine trip for a route and date taken from intent extras, set a ticket
 * count and book it. onCreate fills the header from the extras and calls getListXe, which sends a
 * request and, on reply, appends one map per route to listDatxe and refreshes the adapter. Tapping
 * a row calls onItemClick, which marks the row chosen, stores it in currentChoose and shows the
 * price card. The minus and plus buttons and datVe all read currentChoose and the count in
 * tvTicketQuantity, so they need a row to have been chosen first. datVe sends the booking and, on
 * a reply, shows an alert whose button 1 opens ContentActivity.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.files.DatXeAdapter;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.general.files.StartActProcess;
import com.utils.CommonUtilities;
import com.view.GenerateAlertBox;
import com.view.MButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatXeActivity extends AppCompatActivity implements DatXeAdapter.OnItemClickListener {
    private static final String TAG = "DatXeActivity";

    ImageView backImgView;
    GeneralFunctions generalFunc;

    RecyclerView rvDatxe;
    ArrayList<HashMap<String, String>> listDatxe;
    DatXeAdapter datXeAdapter;

    Button decreaseBtn, increaseBtn;
    TextView tvFrom, tvTo, tvTime, tvMoney, tvNoService;
    TextView tvTicketQuantity;
    MButton datVe;
    CardView cardView;
    /**
     * Index in listDatxe of the previously chosen row. It starts at 0, so the first tap clears the
     * flag on row 0.
     */
    int position = 0;
    /**
     * The map of the chosen row. It stays null until onItemClick runs.
     */
    HashMap<String, String> currentChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dat_xe);

        generalFunc = new GeneralFunctions(this);
        backImgView = findViewById(R.id.backImgView);
        tvNoService = (TextView) findViewById(R.id.tv_no_service);
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cardView = (CardView) findViewById(R.id.cardview);
        tvMoney = (TextView) findViewById(R.id.tv_money);

        tvTicketQuantity = (TextView) findViewById(R.id.tv_ticket_quantity);

        // Later methods parse this text as an int, so the "quantity" extra must be a whole number.
        tvTicketQuantity.setText(getIntent().getStringExtra("quantity"));

        decreaseBtn = findViewById(R.id.decrease_button);
        increaseBtn = findViewById(R.id.increase_button);


        tvTime = findViewById(R.id.tv_time);
        tvTime.setText(getIntent().getStringExtra("scheduleDate"));

        tvFrom = findViewById(R.id.tv_from);
        tvFrom.setText(getIntent().getStringExtra("iStateFrom"));

        tvTo = findViewById(R.id.tv_to);
        tvTo.setText(getIntent().getStringExtra("iStateTo"));
        // The response listener fills listDatxe and calls datXeAdapter, which are only assigned
        // further down in onCreate, so it must not run before onCreate finishes.
        getListXe();

        datVe = findViewById(R.id.ride_now_btn);
        datVe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datVe();
            }
        });



        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseTicketQuantity();
            }
        });

        increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseTicketQuantity();
            }
        });


        rvDatxe = findViewById(R.id.rv_datxe);
        listDatxe = new ArrayList<>();

        datXeAdapter = new DatXeAdapter(listDatxe, this, this);

        rvDatxe.setAdapter(datXeAdapter);
        rvDatxe.setLayoutManager(new LinearLayoutManager(this));

        // Nothing in onCreate sets currentChoose, so the price card always starts hidden until a
        // row is tapped.
        if(currentChoose == null){
            cardView.setVisibility(View.GONE);
        }
    }

    public void getListXe(){
        HashMap<String,String> parameters = new HashMap<String, String>();
        // "type" selects the server action; the route ids and the date are passed through from the
        // intent extras.
        parameters.put("type","getListDriverLimousine");
        parameters.put("iStateFromId", getIntent().getStringExtra("iStateFromId"));
        parameters.put("iStateToId", getIntent().getStringExtra("iStateToId"));
        parameters.put("scheduleDate", getIntent().getStringExtra("scheduleDate"));

        Log.i(TAG, "getListXe: " + parameters.toString());
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.i(TAG, "setResponse: " + responseString);
                // A null or empty reply is ignored, and the list stays as it was.
                if (responseString != null && !responseString.equals("")) {
                    // The "message" array is read only when generalFunc.checkDataAvail accepts the
                    // reply.
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        JSONArray jsonArray = generalFunc.getJsonArray("message", responseString);
                        // An empty array hides the list and shows the no-service text instead.
                        if(jsonArray.length() <= 0){
                            rvDatxe.setVisibility(View.GONE);
                            tvNoService.setVisibility(View.VISIBLE);
                        }else{
                            // Each JSON object becomes a map of string fields. scheduleDate is
                            // copied from the extra, and isChoose starts as "false" until
                            // onItemClick changes it.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = generalFunc.getJsonObject(jsonArray, i);
                                HashMap<String, String> data = new HashMap<>();
                                data.put("iDriverRouteId",generalFunc.getJsonValue("iDriverRouteId", jsonObject.toString()));
                                data.put("iStateFromId",generalFunc.getJsonValue("iStateFromId", jsonObject.toString()));
                                data.put("iStateToId",generalFunc.getJsonValue("iStateToId", jsonObject.toString()));
                                data.put("iDriverId",generalFunc.getJsonValue("iDriverId", jsonObject.toString()));
                                data.put("name",generalFunc.getJsonValue("name", jsonObject.toString()));
                                data.put("eCarType",generalFunc.getJsonValue("eCarType", jsonObject.toString()));
                                data.put("iFare",generalFunc.getJsonValue("iFare", jsonObject.toString()));
                                data.put("scheduleDate", getIntent().getStringExtra("scheduleDate"));
                                data.put("isChoose", "false");
                                listDatxe.add(data);
                            }
                            datXeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Lowers the shown count by one, never below 1, and recomputes the total as count times iFare
     * with digit grouping. For example, count 3 and fare 150000 becomes count 2 and "300,000 đ".
     * This requires currentChoose to be set.
     */
    public void decreaseTicketQuantity(){
        int quantity = Integer.parseInt(tvTicketQuantity.getText().toString());
        if(quantity > 1){
            quantity--;
            tvTicketQuantity.setText(""+quantity);
            DecimalFormat format = new DecimalFormat("#,###,###");
            String result = format.format(quantity * Integer.parseInt(currentChoose.get("iFare")));
            tvMoney.setText(result + " đ");
        }
    }

    public void increaseTicketQuantity(){
        int quantity = Integer.parseInt(tvTicketQuantity.getText().toString());
        // The count has an upper limit of 9; otherwise this mirrors decreaseTicketQuantity.
        if(quantity < 9) {
            quantity++;
            tvTicketQuantity.setText("" + quantity);
            DecimalFormat format = new DecimalFormat("#,###,###");
            String result = format.format(quantity * Integer.parseInt(currentChoose.get("iFare")));
            tvMoney.setText(result + " đ");
        }
    }

    /**
     * The ticket count and total come from the count shown on screen, which starts at the
     * intent's "quantity" extra.
     */
    public void datVe(){
        HashMap<String, String> parameters = new HashMap<>();
        int quantity = Integer.parseInt(tvTicketQuantity.getText().toString());
        // The int product is widened to a double, so the total is sent with a decimal part. For
        // example, fare 200000 with count 2 gives 400000.0, which is sent as "400000.0".
        double total = Integer.parseInt(currentChoose.get("iFare")) * quantity;
        parameters.put("type","addTicketLimousine");
        parameters.put("iDriverId", currentChoose.get("iDriverId"));
        parameters.put("iStateFromId", getIntent().getStringExtra("iStateFromId"));
        parameters.put("iStateToId", getIntent().getStringExtra("iStateToId"));
        parameters.put("iFare", total + "");
        parameters.put("iTicketQuantity", quantity + "");
        // The date comes from the chosen row, which getListXe copied from the "scheduleDate"
        // extra.
        parameters.put("scheduleDate", currentChoose.get("scheduleDate"));
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // The success alert is shown for any non-null, non-empty reply; its content is not
                // checked.
                if (responseString != null && !responseString.equals("")) {
                    GenerateAlertBox generateAlertBox = generalFunc.notifyRestartApp("Đặt vé thành công","Bạn đã đặt vé xe thành công. Thông tin vé của bạn sẽ được gửi đến nhà xe để liên lạc cho bạn sớm nhất có thể. Xin cảm ơn.");
                    // The alert cannot be cancelled, so the user must press one of its buttons.
                    generateAlertBox.setCancelable(false);

                    generateAlertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            // Only the button with id 1 leads on to ContentActivity; any other
                            // button just closes the alert.
                            if(btn_id == 1) {
                                StartActProcess startActProcess = new StartActProcess(DatXeActivity.this);
                                startActProcess.startAct(ContentActivity.class);
                            }
                        }
                    });
                }
            }
        });
        exeWebServer.execute();
    }

    @Override
    public void onItemClick(int position) {
        cardView.setVisibility(View.VISIBLE);


        // The old row's flag is cleared before the new one is set. Tapping the same row twice
        // therefore leaves it "true", because the set comes second.
        listDatxe.get(this.position).put("isChoose","false");
        listDatxe.get(position).put("isChoose","true");


        currentChoose = listDatxe.get(position);

        cardView.setVisibility(View.VISIBLE);
        // The total uses the count shown in tvTicketQuantity. For example, fare 200000 with
        // count 2 shows "400,000 đ".
        double total = Integer.parseInt(currentChoose.get("iFare")) * Integer.parseInt(tvTicketQuantity.getText().toString());
        DecimalFormat format = new DecimalFormat("#,###,###");
        String result = format.format(total);
        tvMoney.setText(result + " đ");
        // The index is stored so the next tap can clear this row's flag.
        this.position = position;
        // A full refresh redraws both the old and the new row with their updated isChoose values.
        datXeAdapter.notifyDataSetChanged();
    }
}
