/*
 * Lets the user pick a start state, an end state, a travel date and hour, and a ticket count, then
 * opens DatXeActivity with those choices as extras. onCreate wires the views, requests the state
 * list from the web service and sets a default departure time. The state names fill one adapter
 * that both autocomplete fields share. The shared Calendar c carries the chosen date and time. The
 * calendar view, the day buttons and the time picker each update c and then re-format thoigian
 * from it, while picking a name stores its id in diemdi or diemden for the continue check.
 */
package com.alnoria.grapgo;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MTextView;
import com.view.TimePickerDialogFixedNougatSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VexeActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backImgView;
    private static final String TAG = "VexeActivity";
    TextView tvNext;
    AutoCompleteTextView tvFrom, tvTo;
    /**
     * Parallel lists: the id at each index belongs to the name at the same index. They are filled
     * only by the web-service response in getListState.
     */
    ArrayList<String> listState, listStateId;
    /**
     * Holds the selected departure date and time. Every date or time control changes this one
     * instance, so a date change keeps the chosen hour and a time change keeps the chosen date.
     */
    Calendar c;
    /**
     * diemdi and diemden hold state ids, not names. thoigian is c formatted as yyyy-MM-dd HH:mm,
     * and gio is the hour label text. An empty string means not chosen, which the continue check
     * relies on.
     */
    String diemden = "", diemdi = "", thoigian = "", gio = "";
    CalendarView calendarView;
    Button btnHomNay, btnNgayMai;
    FloatingActionButton btnChange;
    TextView tvTime;
    MTextView tvTicketQuantity;
    Button decreaseBtn, increaseBtn;
    LinearLayout llTieptuc;
    ArrayAdapter adapterStates;

    GeneralFunctions generalFunc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vexe);

        generalFunc = new GeneralFunctions(this);
        listState = new ArrayList<String>();
        listStateId = new ArrayList<String>();

        backImgView = (ImageView) findViewById(R.id.backImgView);
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);

        btnHomNay = (Button) findViewById(R.id.btn_homnay);
        btnNgayMai = (Button) findViewById(R.id.btn_ngaymai);

        btnHomNay.setOnClickListener(this);
        btnNgayMai.setOnClickListener(this);

        btnChange = (FloatingActionButton) findViewById(R.id.btn_change);
        btnChange.setOnClickListener(this);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setOnClickListener(this);

        tvTicketQuantity = (MTextView) findViewById(R.id.tv_ticket_quantity);
        tvTicketQuantity.setText("1"); //default ticket quantity
        decreaseBtn = (Button) findViewById(R.id.decrease_button);
        increaseBtn = (Button) findViewById(R.id.increase_button);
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
        llTieptuc = (LinearLayout) findViewById(R.id.ll_tieptuc);
        llTieptuc.setOnClickListener(this);

        calendarView = (CalendarView) findViewById(R.id.calendar);

        // c starts at the current moment; its date fields are later replaced by the calendar and
        // the day buttons.
        c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // minDate keeps today's date at the current time of day, so earlier days cannot be picked
        // in the calendar.
        Calendar minDate = Calendar.getInstance();
        minDate.set(year, month, day);
        calendarView.setMinDate(minDate.getTimeInMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // Only year, month and day are set, so the hour already in c stays. For example,
                // 14:30 on the 5th becomes 14:30 on the 7th when the 7th is tapped.
                c.set(year, month, dayOfMonth);
                thoigian = Utils.convertDateToFormat("yyyy-MM-dd HH:mm", c.getTime());
                Log.i(TAG, "onItemSelected: " + diemdi + "&" + diemden + "&" + thoigian);
            }
        });

        // The response callback adds to listState and notifies adapterStates, which is built just
        // below on that same list. The callback therefore needs the adapter to exist by the time
        // the response arrives.
        getListState();
        adapterStates = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listState);
        tvFrom = (AutoCompleteTextView) findViewById(R.id.txt_from);
        tvFrom.setAdapter(adapterStates);
        tvFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String stateFromName = (String) parent.getItemAtPosition(position);
                // indexOf finds the first matching name. Both names of a state carry the same id,
                // so either entry yields the right id.
                int idPosition = listState.indexOf(stateFromName);
                diemdi = listStateId.get(idPosition);
                Log.i(TAG, "onItemClick: " + id);
                Utils.hideKeyboard(VexeActivity.this);
                Log.i(TAG, "onItemSelected: " + diemdi + "&" + diemden + "&" + thoigian);
            }
        });
        tvTo = (AutoCompleteTextView) findViewById(R.id.txt_to);
        tvTo.setAdapter(adapterStates);
        tvTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String stateFromName = (String) parent.getItemAtPosition(position);
                int idPosition = listState.indexOf(stateFromName);
                diemden = listStateId.get(idPosition);
                Log.i(TAG, "onItemClick: " + id);
                Utils.hideKeyboard(VexeActivity.this);
                Log.i(TAG, "onItemSelected: " + diemdi + "&" + diemden + "&" + thoigian);
            }
        });

        // Default departure time: two hours from now, on the full hour. After 22:00 this rolls
        // to the next day, which the label and the calendar then show.
        int gioHienTai = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // With the current hour 9 this gives 11:00. With 23, the lenient Calendar turns hour 25
        // into 1:00 on the next day, so the label reads 1:00.
        c.set(Calendar.HOUR_OF_DAY, gioHienTai + 2);
        c.set(Calendar.MINUTE, 0);
        thoigian = Utils.convertDateToFormat("yyyy-MM-dd HH:mm", c.getTime());
        // Moving the calendar to c keeps its shown date in step with the default, including a
        // rolled-over day.
        calendarView.setDate(c.getTime().getTime());
        tvTime.setText(c.get(Calendar.HOUR_OF_DAY) + ":00");
        // gio gets the same text as the label, with no leading zero, e.g. 9:00.
        gio = c.get(Calendar.HOUR_OF_DAY) + ":00";

    }


    /**
     * The label text is the only store of the ticket count. It is parsed, lowered by one and
     * written back, and it never goes below 1.
     */
    public void decreaseTicketQuantity(){
        String curText = tvTicketQuantity.getText().toString();
        int curQuantity = Integer.parseInt(curText);
        if (curQuantity > 1) {
            --curQuantity;
            tvTicketQuantity.setText(String.valueOf(curQuantity));
        }
    }

    /**
     * Raises the count by one up to a limit of 9; at 9 the click does nothing.
     */
    public void increaseTicketQuantity(){
        String curText = tvTicketQuantity.getText().toString();
        int curQuantity = Integer.parseInt(curText);
        if (curQuantity < 9){
            ++curQuantity;
            tvTicketQuantity.setText(String.valueOf(curQuantity));
        }
    }

    /**
     * Sends a stateList request. On a non-empty response that checkDataAvail accepts for
     * CommonUtilities.action_str, it walks the StateList groups and each group's List of states.
     * An empty or rejected response leaves both lists as they are, so the fields offer no
     * suggestions.
     */
    void getListState(){
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "stateList");
        ExecuteWebServerUrl exeWebServiceUrl = new ExecuteWebServerUrl(this, parameters);
        exeWebServiceUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.i(TAG, "setResponse: " + responseString);
                if ((responseString != null) && (!responseString.equals(""))) {
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)){
                        JSONArray obj_tmp = generalFunc.getJsonArray("StateList", responseString);
                        for (int i=0; i<obj_tmp.length(); i++){
                            // Each StateList element is turned back into a string with toString,
                            // because getJsonArray reads from a string.
                            JSONObject tmpJson = generalFunc.getJsonObject(obj_tmp, i);
                            JSONArray tmpJsonArr = generalFunc.getJsonArray("List", tmpJson.toString());
                            for (int j=0; j<tmpJsonArr.length(); j++){
                                JSONObject jo = generalFunc.getJsonObject(tmpJsonArr, j);
                                // Each state is listed under both names, each paired with its id
                                listState.add(generalFunc.getJsonValue("vState_VN", jo.toString()));
                                listState.add(generalFunc.getJsonValue("vState", jo.toString()));
                                listStateId.add(generalFunc.getJsonValue("iStateId", jo.toString()));
                                listStateId.add(generalFunc.getJsonValue("iStateId", jo.toString()));

                            }
                        }
                        Log.i(TAG, "setResponse: " + listStateId.toString());
                        // The adapter wraps listState itself, so this notify makes the names just
                        // added appear in both fields.
                        adapterStates.notifyDataSetChanged();
                    }
                }
            }
        });
        exeWebServiceUrl.execute();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ll_tieptuc and tv_next share one branch.
        switch (v.getId()){
            case R.id.btn_homnay:
                // Only year, month and day come from today, so the hour and minute already chosen
                // in c stay.
                Calendar homNay = Calendar.getInstance();
                c.set(Calendar.YEAR, homNay.get(Calendar.YEAR));
                c.set(Calendar.MONTH, homNay.get(Calendar.MONTH));
                c.set(Calendar.DAY_OF_MONTH, homNay.get(Calendar.DAY_OF_MONTH));
                calendarView.setDate(c.getTime().getTime());
                thoigian = Utils.convertDateToFormat("yyyy-MM-dd HH:mm", c.getTime());
                Log.i(TAG, "onItemSelected: " + diemdi + "&" + diemden + "&" + thoigian);
                break;

            case R.id.btn_ngaymai:
                // Adds one day to the date c already holds, not to today, so each further click
                // moves one more day on. After a calendar pick or the onCreate rollover, the
                // result can be later than tomorrow.
                c.add(Calendar.DATE, 1);
                thoigian = Utils.convertDateToFormat("yyyy-MM-dd HH:mm", c.getTime());

                calendarView.setDate(c.getTime().getTime());
                Log.i(TAG, "onItemSelected: " + diemdi + "&" + diemden + "&" + thoigian);
                break;
            case R.id.btn_change:
                // The swap runs only once both ids are set. It swaps names and ids together, so
                // each field's text still matches its id.
                if (!diemdi.equals("") && !diemden.equals("")){
                    String tamp = tvFrom.getText().toString();
                    tvFrom.setText(tvTo.getText().toString());
                    tvTo.setText(tamp);
                    tamp = diemdi;
                    diemdi = diemden;
                    diemden = tamp;
                }
                break;
            case R.id.tv_time:
                TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        StringBuffer datetime = new StringBuffer();

                        // A minute value of 1 stands for the half hour, 0 for the full hour
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        if (minute == 1)
                            c.set(Calendar.MINUTE, 30);
                        else c.set(Calendar.MINUTE, 0);
                        thoigian = Utils.convertDateToFormat("yyyy-MM-dd HH:mm", c.getTime());
                        datetime.append(hourOfDay).append(":");
                        if (minute == 1) datetime.append("30");
                        else datetime.append("00");
                        tvTime.setText(datetime);
                        gio = datetime.toString();
                        // Once both states are chosen, confirming a time opens the booking screen
                        // at once with the same extras as the continue button. Otherwise only the
                        // time is stored.
                        if (!diemdi.equals("") && !diemden.equals("") && !thoigian.equals("")) {
                            Intent intent = new Intent(VexeActivity.this, DatXeActivity.class);
                            intent.putExtra("iStateFromId", diemdi);
                            intent.putExtra("iStateToId", diemden);
                            intent.putExtra("iStateFrom", tvFrom.getText().toString());
                            intent.putExtra("iStateTo", tvTo.getText().toString());
                            intent.putExtra("scheduleDate", thoigian);
                            intent.putExtra("quantity", tvTicketQuantity.getText().toString());
                            startActivity(intent);
                        } 
                    }
                };

                // The picker opens at the current clock time in 24-hour mode, not at the time held
                // in c.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                final TimePickerDialogFixedNougatSpinner timePickerDialog = new TimePickerDialogFixedNougatSpinner(this, myTimeListener, hour, minute, true);
                timePickerDialog.setTitle("Chọn giờ đi");
                timePickerDialog.show();
                break;
            case R.id.ll_tieptuc:
            case R.id.tv_next:
                // gio and thoigian are already filled in onCreate, so usually only an unselected
                // state blocks the launch.
                if (!diemdi.equals("") && !diemden.equals("") && !gio.equals("")  && !thoigian.equals("")) {
                    // The extras carry the two ids, the field texts as typed, the formatted
                    // date-time and the ticket count as a string.
                    Intent intent = new Intent(this, DatXeActivity.class);
                    intent.putExtra("iStateFromId", diemdi);
                    intent.putExtra("iStateToId", diemden);
                    intent.putExtra("iStateFrom", tvFrom.getText().toString());
                    intent.putExtra("iStateTo", tvTo.getText().toString());
                    intent.putExtra("scheduleDate", thoigian);
                    intent.putExtra("quantity", tvTicketQuantity.getText().toString());
                    startActivity(intent);
                }
                else {
                    // Only the first missing item is reported, checked in this order: start, end,
                    // date-time, hour.
                    if (diemdi.equals("")) {
                        Toast.makeText(this, "Vui lòng chọn điểm đi", Toast.LENGTH_LONG).show();
                    } else if (diemden.equals("")) {
                        Toast.makeText(this, "Vui lòng chọn điểm đón", Toast.LENGTH_LONG).show();
                    } else if (thoigian.equals("")) {
                        Toast.makeText(this, "Vui lòng chọn thời gian đi", Toast.LENGTH_LONG).show();
                    } else if (gio.equals("")) {
                        Toast.makeText(this, "Vui lòng chọn thời giờ đi", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
}
