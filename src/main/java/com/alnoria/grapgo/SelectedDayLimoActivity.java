/*
 * Shows the limousine departures for one day in a grid, lets the user choose how many seats to
 * book, and sends the booking to the server. onCreate builds the date string from intent extras
 * and loads that day's departures through a "loadTimeLimo" request. Tapping a departure records
 * its time and opens SeatFragment. The fragment answers through the DismissInterface1
 * bookLimousine callbacks, which lead to bookRide and a "ScheduleARide" request. Picking another
 * date, or retrying after a failed booking, restarts this activity with the same trip extras, so
 * the screen's state comes only from its intent.
 */
package com.alnoria.grapgo;

import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.files.TimeLimo;
import com.adapter.files.TimeLimoAdapter;
import com.zalnevan.SeatFragment;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.general.files.StartActProcess;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.MTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectedDayLimoActivity extends AppCompatActivity implements DismissInterface1  {
    GeneralFunctions generalFunc;
    String selectedCabTypeId,selectedDateTimeZone;
    Boolean nullreqPickUpFrag;
    String pickUpAddress,destAddress,destLocLatitude,destLocLongitude,currentCabGeneralType,appliedPromoCode,userProfileJson;
    Double pickUpLocationLAT,pickUpLocationLONG;

    GridView gvTimeLimousine;
    /**
     * Departures parsed from the server reply, in reply order; the grid adapters wrap this same
     * list.
     */
    ArrayList<TimeLimo> listTimeLimo = new ArrayList<TimeLimo>();
    TimeLimoAdapter adapter;
    Button selected;
    TextView tvDate;
    /**
     * Day shown on this screen as year-month-day with no zero padding, built once in onCreate and
     * sent with every request.
     */
    String date = "" ;
    /**
     * Full schedule timestamp, the date plus the tapped departure's title plus ":00"; set only on
     * a grid tap, so bookRide must follow a tap.
     */
    String dateTimeSelected = "" ;
    String time = "";


    ImageView backImgView;
    Spinner spinnerQuantily;
    TextView tvAmount;
    MTextView titleTxt;
    /**
     * Day, zero-based Calendar month and year of the shown date, taken from intent extras or from
     * today's date.
     */
    int day1 = 1, month1 = 1;
    int yearnow1 = 2017;

    ProgressBar loading;

    public SeatFragment seatFragment = new SeatFragment();
    public FragmentManager fm = getFragmentManager();
    private ArrayList<String> items = new ArrayList<String>();
    ArrayAdapter<String> dataAdapter;

    /**
     * Zero-based spinner index, so the seat count is amount + 1; for example, the third entry
     * gives amount 2 and three seats.
     */
    public int amount = new Integer(0);

    /**
     * Seats left on the tapped departure; a grid tap overwrites the starting 9 and bookRide lowers
     * it before sending it.
     */
    int iRemainAmount =9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trip details arrive as intent extras and are passed on unchanged whenever this screen
        // restarts itself.
        pickUpAddress=getIntent().getStringExtra("getPickUpAddress");
        pickUpLocationLAT=getIntent().getDoubleExtra("getPickUpLocationLAT", 0.0);
        pickUpLocationLONG=getIntent().getDoubleExtra("getPickUpLocationLONG", 0.0);
        destAddress=getIntent().getStringExtra("getDestAddress");
        destLocLatitude=getIntent().getStringExtra("getDestLocLatitude");
        destLocLongitude=getIntent().getStringExtra("getDestLocLongitude");
        selectedCabTypeId=getIntent().getStringExtra("getSelectedCabTypeId");
        selectedDateTimeZone=getIntent().getStringExtra("selectedDateTimeZone");
        // Read through getBooleanExtra and autoboxed, so this field is never null after onCreate.
        nullreqPickUpFrag=getIntent().getBooleanExtra("nullreqPickUpFrag",true);

        currentCabGeneralType=getIntent().getStringExtra("getCurrentCabGeneralType");
        userProfileJson=getIntent().getStringExtra("userProfileJson");


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_day_limo);
        // Nine spinner entries for 1 to 9 seats; an entry's position plus one is its seat count.
        items.add("1 chỗ");
        items.add("2 chỗ");
        items.add("3 chỗ");
        items.add("4 chỗ");
        items.add("5 chỗ");
        items.add("6 chỗ");
        items.add("7 chỗ");
        items.add("8 chỗ");
        items.add("9 chỗ");

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        generalFunc = new GeneralFunctions(getActContext());

        gvTimeLimousine = (GridView) findViewById(R.id.gvTimeLimousine);
        selected = (Button) findViewById(R.id.selected);
        loading = (ProgressBar) findViewById(R.id.loading);
        tvDate = (TextView) findViewById(R.id.tvDate);

        spinnerQuantily  = (Spinner) findViewById(R.id.spinnerQuantily);
        tvAmount =(TextView) findViewById(R.id.tvAmount);

        titleTxt=(MTextView) findViewById(R.id.titleTxt);
        backImgView=(ImageView) findViewById(R.id.backImgView);

        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        titleTxt.setText("Đặt Vé Xe Limousine");

        spinnerQuantily.setAdapter(dataAdapter);
        spinnerQuantily.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Shows the one-based seat count and keeps the zero-based index for the capacity
                // check and the fragment.
                tvAmount.setText("Số chỗ: " + (i + 1));
                amount = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //init Day
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        // Without date extras the screen opens on today, and month1 stays zero-based as Calendar
        // gives it.
        day1 = getIntent().getIntExtra("SELECTED_DAY",day);
        month1 = getIntent().getIntExtra("SELECTED_MONTH",month);
        yearnow1 = getIntent().getIntExtra("SELECTED_YEARNOW",year);

        // Adds 1 to the zero-based month, so month1 = 0 gives "-1-" in the string.
        date = "" + yearnow1 + "-" + (month1 + 1) + "-" + day1;

        // The date string must be built before this call because the request sends it.
        getListTimeData();
        showListTimeLimo();
        setTvDate();

        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds the grid to the current list, so departures added since the last bind
                // are shown.
                adapter = new TimeLimoAdapter(getActContext(),listTimeLimo);
                gvTimeLimousine.setAdapter(adapter);
            }
        });

        gvTimeLimousine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rejects the departure when its remaining seats are fewer than the chosen count,
                // for example 2 left against amount 2, which needs three seats.
                if (adapter.getItem(position).getRemainingAmount() < (amount+1)){
                    Toast.makeText(SelectedDayLimoActivity.this, "Chuyến xe này không đủ chỗ", Toast.LENGTH_LONG).show();
                }else {
                    dateTimeSelected="";
                    dateTimeSelected = date+" "+adapter.getItem(position).getTimeTitle() + ":00";
                    time = "";
                    time = adapter.getItem(position).getTimeTitle();
                    // Creates a new fragment on each tap so it holds only this departure's seats
                    // and the chosen count.
                    seatFragment = new SeatFragment();
                    seatFragment.setListSeat(adapter.getItem(position).getListSeat(), amount,generalFunc.getMemberId());
                    seatFragment.show(fm, "Seat Frag");
                    iRemainAmount = adapter.getItem(position).getRemainingAmount();
                }
            }
        });
    }

    /**
     * Closes this screen and then opens MainActivity.
     */
    private void back() {
        finish();
        new StartActProcess(getActContext()).startAct(MainActivity.class);
    }

    /**
     * Called from bookLimousine with the chosen seat indices and the zero-based amount. It sends
     * every trip detail with the timestamp from the last grid tap and shows the server's answer in
     * showBookingAlert.
     */
    public void bookRide(ArrayList<Integer> listSeat, int amount){
        // Removes the seats being booked from the last known remaining count, for example 5 - (2 +
        // 1) = 2.
        iRemainAmount-=(amount+1);
        int totalAmount=amount+1;
        HashMap<String, String> parameterList = new HashMap<>();
        parameterList.put("type", "ScheduleARide");
        parameterList.put("iUserId", generalFunc.getMemberId());
        parameterList.put("pickUpLocAdd", pickUpAddress);
        parameterList.put("pickUpLatitude", pickUpLocationLAT + "");
        parameterList.put("pickUpLongitude", pickUpLocationLONG + "");
        // Trip type values come from preferences, with "BookLimousine" and "0" as defaults when
        // nothing is stored.
        String tripTypeFirst = PrefUtil.getString(getActContext(), "key_trip_type", "BookLimousine");
        String tripTypeSecond = PrefUtil.getString(getActContext(), "key_trip_type_second", "0");

        parameterList.put("tripTypeSecond", tripTypeSecond);
        parameterList.put("tripType", tripTypeFirst);
        parameterList.put("destLocAdd", destAddress);
        parameterList.put("destLatitude", destLocLatitude);
        parameterList.put("destLongitude", destLocLongitude);
        parameterList.put("scheduleDate", dateTimeSelected);
        parameterList.put("iVehicleTypeId",selectedCabTypeId);
        parameterList.put("TimeZone",selectedDateTimeZone);
        parameterList.put("CashPayment", "true");
        parameterList.put("PickUpAddGeoCodeResult", "");
        parameterList.put("DestAddGeoCodeResult", "");
        parameterList.put("stateName", pickUpAddress);
        parameterList.put("countryName", pickUpAddress);

        String seat = "";
        // Seat indices are zero-based, so index 0 becomes key "iSeat1", valued with the member id;
        // the seat string is built only for the log below.
        for (int i = 0; i < listSeat.size(); i ++){
            parameterList.put("iSeat"+(listSeat.get(i)+1),generalFunc.getMemberId());
            seat += "(iSeat"+(listSeat.get(i)+1)+","+generalFunc.getMemberId()+")-";
        }
        parameterList.put("iRemainAmount",iRemainAmount+"");
        parameterList.put("date", date);
        parameterList.put("vTitle", time);
        parameterList.put("iAmount", totalAmount + "");

        Utils.printLog("iAmount11111", "::" + seat);

        parameterList.put("eType", currentCabGeneralType);

        // nullreqPickUpFrag is never null here, so an empty PromoCode is always sent.
        if (nullreqPickUpFrag!=null) {
            parameterList.put("PromoCode", "");
        }

        // Quantity is sent only for the UberX app type and comes straight from the intent.
        if (CommonUtilities.app_type.equalsIgnoreCase("UberX")) {
            parameterList.put("Quantity", getIntent().getStringExtra("Quantity"));
        }
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameterList);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Utils.printLog("responseString", "::" + responseString);

                    // An empty or null reply shows the general error; otherwise the action and
                    // message go to the booking alert.
                    if (responseString != null && !responseString.equals("")) {

                        if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_EMAIL_PHONE_VERIFY") || generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_PHONE_VERIFY") || generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_EMAIL_VERIFY")) {
                            // Verification data is prepared but not used; the booking alert is shown in every case
                            Bundle bn = new Bundle();
                            bn.putString("msg", "" + generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                            bn.putString("UserProfileJson", userProfileJson);
                        }
                        String action = generalFunc.getJsonValue(CommonUtilities.action_str, responseString);
                        showBookingAlert(action, generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                    } else {
                        generalFunc.showError();
                    }

            }
        });
        exeWebServer.execute();
    }

    /**
     * Binds a new adapter over the shared list; in onCreate the list is still empty at this point
     * unless the reply has already arrived.
     */
    private void showListTimeLimo() {
        adapter = new TimeLimoAdapter(getActContext(),listTimeLimo);
        gvTimeLimousine.setAdapter(adapter);
    }

    /**
     * Hides the grid and shows the progress bar, asks the server for the departures on date, and
     * fills listTimeLimo from the reply.
     */
    public void getListTimeData(){
        if (gvTimeLimousine.getVisibility() == View.VISIBLE){
            gvTimeLimousine.setVisibility(View.GONE);
        }
        if (loading.getVisibility()!=View.VISIBLE){
            loading.setVisibility(View.VISIBLE);
        }
        HashMap< String, String> parameters = new HashMap<>();
        parameters.put("type","loadTimeLimo");
        parameters.put("date",date);
        ExecuteWebServerUrl executeWebServerUrl = new ExecuteWebServerUrl(getActContext(),parameters);
        executeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // The loader goes whatever the reply, so an empty day or a failure does not spin on.
                closeLoader();
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                }
                if (responseString!=null && !responseString.equals("")){
                    // Parsing happens only when generalFunc.checkDataAvail reports data under
                    // "Action"; otherwise nothing is added and the grid stays empty.
                    if (generalFunc.checkDataAvail("Action", responseString)) {
                        JSONArray dataArr = generalFunc.getJsonArray("timeLimoArrList", responseString);
                        HashMap<String, String> menuServiceidList = new HashMap<>();

                        // Appends to listTimeLimo without clearing it, and rebinds the grid after
                        // each item so the view tracks the list.
                        for (int j = 0; j < dataArr.length(); j++) {
                            closeLoader();
                            JSONObject obj_temp = generalFunc.getJsonObject(dataArr, j);

                            String state = generalFunc.getJsonValue("iRemainAmount", obj_temp.toString());
                            String timeTitle = generalFunc.getJsonValue("vTitle", obj_temp.toString());
                            String id = generalFunc.getJsonValue("idTime", obj_temp.toString());

                            ArrayList<Integer> listSeat = new ArrayList<>();

                            // Each of seat1 to seat9 must parse as an integer, or Integer.parseInt
                            // throws NumberFormatException and the remaining items are not added.
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat1", obj_temp.toString())));
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat2", obj_temp.toString())));
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat3", obj_temp.toString())));
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat4", obj_temp.toString())));
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat5", obj_temp.toString())));
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat6", obj_temp.toString())));
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat7", obj_temp.toString())));
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat8", obj_temp.toString())));
                            listSeat.add(Integer.parseInt(generalFunc.getJsonValue("seat9", obj_temp.toString())));

                            // Remaining seats and the id must also be numeric strings for these
                            // parseInt calls.
                            TimeLimo timeLimo = new TimeLimo(timeTitle, Integer.parseInt(state), Integer.parseInt(id),listSeat);
                            listTimeLimo.add(timeLimo);
                            adapter = new TimeLimoAdapter(getActContext(), listTimeLimo);
                            gvTimeLimousine.setAdapter(adapter);
                        }
                    }
                }
            }
        });
        executeWebServerUrl.execute();
        // Shows the grid again once execute() returns, so it is not left hidden while the listener
        // fills it.
        gvTimeLimousine.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts only "1" or "0"; any other text throws IllegalArgumentException, and a null text
     * fails on the equals call.
     */
    public static boolean stringToBool(String text) {
        if (text.equals("1")) {
            return true;
        } else if (text.equals("0")) {
            return false;
        } else {
            throw new IllegalArgumentException(text + " is not a bool. Only 1 and 0 are.");
        }
    }

    /**
     * Hides the progress bar only when it is showing, so calling it more than once does no harm.
     */
    public void closeLoader(){
        if (loading.getVisibility() == View.VISIBLE){
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the shown date on tvDate and makes it open a date picker. Confirming the picker
     * restarts this screen on the picked date.
     */
    public void setTvDate(){
        final Calendar mCalendar = Calendar.getInstance();
        // One-element arrays let the anonymous listeners below change these values, since captured
        // locals must be effectively final.
        // They start at this screen's date, so OK without a change keeps it.
        final int[] yearNow = {yearnow1};
        final int[] month = {month1};
        final int[] day = {day1};
        mCalendar.set(day1, month1, yearnow1);
        // The month is shown one-based, so month1 = 4 shows "tháng 5".
        tvDate.setText("Ngày "+ day1 +",tháng " + (month1+1) + ", " + yearnow1);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog pic = new DatePickerDialog(SelectedDayLimoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mCalendar.set(year, monthOfYear, dayOfMonth);
                    }

                }, yearNow[0], month[0], day[0]);
                // Days before the current moment cannot be picked.
                pic.getDatePicker().setMinDate(System.currentTimeMillis());

                pic.getDatePicker().setSpinnersShown(true);
                pic.getDatePicker().setCalendarViewShown(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    pic.getDatePicker().setLayoutMode(DatePicker.MODE_SPINNER);
                }

                // Each change in the picker is stored in the arrays and echoed in the dialog
                // title, because the OK button below reads the arrays.
                pic.getDatePicker().init(yearnow1, month1, day1, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        yearNow[0] = year;
                        month[0] = monthOfYear;
                        day[0] = dayOfMonth;
                        mCalendar.set(yearNow[0], month[0], day[0]);
                        pic.setTitle(day[0] + ",tháng " + (month[0] + 1) + ", " + yearNow[0]);
                    }
                });
                // This custom OK button carries the picked date and all trip extras into a new
                // instance of this activity.
                pic.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            // Restart this screen with the newly picked date
                            Bundle bn = new Bundle();
                            bn.putInt("SELECTED_DAY", day[0]);
                            bn.putInt("SELECTED_MONTH", month[0]);
                            bn.putInt("SELECTED_YEARNOW", yearNow[0]);
                            bn.putString("getPickUpAddress", pickUpAddress);
                            bn.putDouble("getPickUpLocationLAT", pickUpLocationLAT);
                            bn.putDouble("getPickUpLocationLONG", pickUpLocationLONG);
                            bn.putString("getDestAddress", destAddress);
                            bn.putString("getDestLocLatitude", destLocLatitude);
                            bn.putString("getDestLocLongitude", destLocLongitude);
                            bn.putString("getSelectedCabTypeId", selectedCabTypeId);
                            bn.putString("selectedDateTimeZone", selectedDateTimeZone);
                            bn.putBoolean("nullreqPickUpFrag",nullreqPickUpFrag!=null);
                            bn.putBoolean("nullreqPickUpFrag", true);
                            bn.putString("getCurrentCabGeneralType", currentCabGeneralType);
                            bn.putString("userProfileJson", userProfileJson);
                            // Finishes before starting the new instance, so only one copy of this
                            // screen stays in the back stack.
                            finish();
                            new StartActProcess(getActContext()).startActWithData(SelectedDayLimoActivity.class, bn);
                        }
                    }
                });
                pic.show();
            }
        });
    }

    /**
     * Requires listSeat to hold at least nine entries, sent as seat0 to seat8, or get throws
     * IndexOutOfBoundsException. It lowers iRemainAmount by amount as given and sends a "bookLimo"
     * request with the date and time title.
     */
    public void updateSlotLimo(ArrayList<Integer> listSeat, int amount){
        iRemainAmount-=amount;
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("type", "bookLimo");
        for (int i = 0; i<9; i ++){
            parameter.put("seat"+i, listSeat.get(i).toString());
        }
        parameter.put("iRemainAmount",iRemainAmount+"");
        parameter.put("date", date);
        parameter.put("vTitle",time);
        ExecuteWebServerUrl executeWebServerUrl = new ExecuteWebServerUrl(getActContext(),parameter);
        executeWebServerUrl.setLoaderConfig(getActContext(), true,generalFunc);
        executeWebServerUrl.execute();
    }

    /**
     * Shows a dialog that cannot be cancelled, with the server message. str is the server action:
     * "1" counts as success, and any other value offers to choose again.
     */
    public void showBookingAlert(final String str, String responseMessage) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActContext());
        builder.setTitle("");
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getActContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_booking_view, null);
        builder.setView(dialogView);

        final MTextView titleTxt = (MTextView) dialogView.findViewById(R.id.titleTxt);
        final MTextView mesasgeTxt = (MTextView) dialogView.findViewById(R.id.mesasgeTxt);
        final ImageView imageView = (ImageView) dialogView.findViewById(R.id.image);

        // Only action "0" swaps in the error icon; any other value keeps the layout's image.
        if (str.equals("0")) {
            imageView.setImageResource(R.mipmap.ic_error);
        }

        titleTxt.setText(responseMessage);

        // The button text is looked up through retrieveLangLBl, using "OK" on success and "Chọn
        // Lại" otherwise.
        builder.setNegativeButton(generalFunc.retrieveLangLBl(str.equals("1") ? "OK" : "Chọn Lại", "LBL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                // On success the new MainActivity gets an empty bundle and finishAffinity closes
                // this task's activities.
                if (str.equals("1")) {
                    dialog.cancel();
                    Bundle bundle = new Bundle();
                    new StartActProcess(getActContext()).startActWithData(MainActivity.class, bundle);
                    finishAffinity();
                }else {
                    // Replaces this screen with one without date extras, so it opens on today.
                    finish();
                    Bundle bn = new Bundle();
                    bn.putString("getPickUpAddress", pickUpAddress);
                    bn.putDouble("getPickUpLocationLAT",pickUpLocationLAT);
                    bn.putDouble("getPickUpLocationLONG",pickUpLocationLONG);
                    bn.putString("getDestAddress",destAddress);
                    bn.putString("getDestLocLatitude",destLocLatitude);
                    bn.putString("getDestLocLongitude",destLocLongitude);
                    bn.putString("getSelectedCabTypeId",selectedCabTypeId);
                    bn.putString("selectedDateTimeZone",selectedDateTimeZone);
                        bn.putBoolean("nullreqPickUpFrag",nullreqPickUpFrag!=null);
                    bn.putBoolean("nullreqPickUpFrag",true);
                    bn.putString("getCurrentCabGeneralType",currentCabGeneralType);
                    bn.putString("userProfileJson",userProfileJson);
                    new StartActProcess(getActContext()).startActWithData(SelectedDayLimoActivity.class, bn);
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Called back from the seat fragment: state 1 books the seats given, state 2 warns that too
     * few seats are chosen, and other states do nothing.
     */
    @Override
    public void bookLimousine(int state, ArrayList<Integer> listSeat, int amount) {
        switch (state){
            case 1: bookRide(listSeat,amount); break;
            case 2: Toast.makeText(getActContext(), "Bạn chưa chọn đủ ghế", Toast.LENGTH_SHORT).show(); break;
            default: break;
        }
    }

    @Override
    public void bookLimousine(int state) {
        switch (state){
            case 1: Toast.makeText(getActContext(), "Bạn đã chọn đủ ghế", Toast.LENGTH_SHORT).show(); break;
            case 2: Toast.makeText(getActContext(), "Bạn chưa chọn đủ ghế", Toast.LENGTH_SHORT).show(); break;
            case 3: Toast.makeText(getActContext(), "Ghế này đã có người", Toast.LENGTH_SHORT).show(); break;
            default: break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Returns this activity as the context for dialogs, adapters and requests.
     */
    public Context getActContext() {
        return SelectedDayLimoActivity.this;
    }

}
