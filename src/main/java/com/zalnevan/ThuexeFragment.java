/*
 * A rental request screen: the passenger sets a pickup point, picks a rental duration, and the
 * request is sent to the drivers that the server reports as available. A search result is geocoded
 * into pickUpLocation, and then loadAvailableCabCarRent fills listOfDrivers from the server.
 * Choosing a duration calls requestPickUp, which builds the passenger JSON, opens the
 * RequestNearestCab dialog and dispatches by one of three strategies chosen by
 * DRIVER_REQUEST_METHOD. Every sendRequestToDrivers call reads the shared pickup, state, country,
 * duration and RequestId fields, so drivers and pickup should be loaded before a duration is
 * picked. Server replies can close the dialog, show alerts, open verification or restart the app,
 * and releaseScheduleNotificationTask cancels pending sends on close and destroy.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialogs.RequestNearestCab;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.general.files.HashMapComparator;
import com.general.files.StartActProcess;
import com.general.files.UpdateFrequentTask;
import com.alnoria.grapgo.MainActivity;
import com.alnoria.grapgo.R;
import com.alnoria.grapgo.SearchThueXeActivity;
import com.alnoria.grapgo.VerifyInfoActivity;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.GenerateAlertBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThuexeFragment extends Fragment {

    /**
     * Stores the profile JSON on the instance; onCreateView reads DRIVER_REQUEST_METHOD_2 from it
     * and requestPickUp reads the passenger's name, image, rating and phone from it.
     */
    public static ThuexeFragment newInstance(String userProfileJson) {
        ThuexeFragment thuexeFragment = new ThuexeFragment();
        thuexeFragment.userProfileJson = userProfileJson;
        return thuexeFragment;
    }
    GeneralFunctions generalFunc;
    RequestNearestCab requestNearestCab;
    String iVehicleTypeId;
    View parentView;
    /**
     * Never created in this class; onActivityResult changes its coordinates in place, and the
     * search launch, driver loading, requestPickUp and sendRequestToDrivers all dereference it, so
     * it must be set before any of them run.
     */
    public Location pickUpLocation;
    public Location userLocation;
    boolean firstLocation = true;
    String pickUpAddress;
    private static final String TAG = "ThuexeActivity";
    /**
     * Filled by each non-empty loadAvailableCabCarRent response, one map per driver;
     * getAvailableDriverIds turns it into the comma list that every dispatch uses.
     */
    ArrayList<HashMap<String, String>> listOfDrivers;
    ArrayList<String> listThueXe;
    String stateName, countryName;
    String userProfileJson;
    /**
     * Set from the tag of the tapped bottom-sheet row and sent with every request batch.
     */
    String iDurationRent;
    ImageView backImgView;
    BottomSheetDialog mBottomSheetDialog;

    MainActivity mainAct;

    TextView tvFrom, tvChoosetime;

    String stateAllow;
    String total_fare;

    /**
     * Empty until requestPickUp runs; after that, every batch sent for the same pickup request
     * carries this same id.
     */
    String RequestId = "";
    String vVehicleType;
    String to;
    String DRIVER_REQUEST_METHOD;
    String scheduleDate;

    /**
     * At most one runner of each kind lives in these three fields; releaseScheduleNotificationTask
     * stops all three and clears them to null.
     */
    UpdateFrequentTask allCabRequestTask;
    SendNotificationsToDriverByDist sendNotificationToDriverByDist;
    SendNotificationsToDriverByDistType2 sendNotificationToDriverByDistType2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_thuexe, container, false);

        String tmpDRIVER_REQUEST_METHOD = generalFunc.getJsonValue("DRIVER_REQUEST_METHOD_2", userProfileJson);
        // An empty setting falls back to "All", so requestPickUp sends to every driver at once.
        DRIVER_REQUEST_METHOD = tmpDRIVER_REQUEST_METHOD.equals("") ? "All" : tmpDRIVER_REQUEST_METHOD;

        generalFunc = new GeneralFunctions(getContext());
        listThueXe = new ArrayList<>();
        // May be null; the no-internet message in loadAvailableCabCarRent is skipped in that case.
        parentView = generalFunc.getCurrentView(getActivity());
        backImgView = view.findViewById(R.id.backImgView);
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();


            }
        });

        tvFrom = view.findViewById(R.id.txt_from);
        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bn = new Bundle();
                bn.putString("source", tvFrom.getText().toString());
                bn.putDouble("la", pickUpLocation.getLatitude());
                bn.putDouble("lo", pickUpLocation.getLongitude());
                // Request code 1 is the one that onActivityResult acts on, and the current
                // coordinates go along so the search starts from the present pickup.
                new StartActProcess(getContext()).startActForResult(SearchThueXeActivity.class, bn, 1);

            }
        });
        listOfDrivers = new ArrayList<>();
        tvChoosetime = view.findViewById(R.id.txt_choosetime);
        tvChoosetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });
        return view;
    }

    public void showBottomSheet() {
        // A new dialog is built on each tap, so the listeners below always point at the current
        // sheet.
        mBottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_thuexe, null);
        // A transparent window background lets the sheet layout's own background show at its
        // edges.
        mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mBottomSheetDialog.setContentView(sheetView);
        // Each tagged row of the sheet is a rental duration: its tag is iDurationRent, its text is shown.
        for (int i = 0; i < ((ViewGroup) sheetView).getChildCount(); i++) {
            final View row = ((ViewGroup) sheetView).getChildAt(i);
            if (row.getTag() != null) row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iDurationRent = row.getTag().toString();
                    // Tagged rows are cast to TextView, so any tagged child of the sheet must be a
                    // TextView.
                    tvChoosetime.setText(((TextView) row).getText());
                    mBottomSheetDialog.dismiss();
                    // Picking a duration sends the request at once, with whatever drivers and
                    // pickup are loaded at that moment.
                    requestPickUp();
                }
            });
        }
        mBottomSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the search launched from tvFrom.
        // Any other result leaves the pickup unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Geocoder coder = new Geocoder(getContext());

            Log.i(TAG, "getLocationbyAddress: 1");
            List<Address> address;

            try {

                // Only the best match is requested; an empty result makes get(0) throw, and the
                // catch below handles that.
                address = coder.getFromLocationName(data.getStringExtra("souceaddress"), 1);
                Address location2 = address.get(0);
                stateName = address.get(0).getAdminArea();
                countryName = address.get(0).getCountryName();
                pickUpAddress = address.get(0).getAddressLine(0);
                tvFrom.setText(pickUpAddress);
                pickUpLocation.setLatitude(location2.getLatitude());
                pickUpLocation.setLongitude(location2.getLongitude());
                // loadAvailableCabCarRent reverse-geocodes these same coordinates and may replace
                // pickUpAddress, stateName and countryName with that lookup's values.
                loadAvailableCabCarRent();
            } catch (IOException | IndexOutOfBoundsException ex) {
                // No match leaves the pickup unchanged.

                Log.i(TAG, "getLocationbyAddress: " + ex.toString());
            }

        }


    }

    void loadAvailableCabCarRent() {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "loadAvailableCabCarRent");
        parameters.put("PassengerLat", "" + pickUpLocation.getLatitude());
        parameters.put("PassengerLon", "" + pickUpLocation.getLongitude());
        parameters.put("iUserId", generalFunc.getMemberId());
        Geocoder geocoder;
        List<Address> address;
        geocoder = new Geocoder(getContext());
        try {
            // If this lookup fails, the state, country and address from the last successful lookup
            // are sent; if no lookup has ever succeeded, they are sent as null.
            address = geocoder.getFromLocation(pickUpLocation.getLatitude(), pickUpLocation.getLongitude(), 1);
            stateName = address.get(0).getAdminArea();
            countryName = address.get(0).getCountryName();
            pickUpAddress = address.get(0).getAddressLine(0);
            tvFrom.setText(pickUpAddress);
        } catch (IOException | IndexOutOfBoundsException ex) {

            Log.i(TAG, "loadAvailableCabCarRent: " + ex.toString());
        }
        parameters.put("PickUpAddress", pickUpAddress);
        Log.i(TAG, "loadAvailableCabCarRent: " + pickUpAddress);
        parameters.put("stateName", stateName);
        parameters.put("countryName", countryName);
        parameters.put("cartype", "");
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);
        exeWebServer.setLoaderConfig(getContext(), true, generalFunc);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.i(TAG, "setResponse: " + responseString);
                if (responseString != null && !responseString.equals("")) {
                    // The list is cleared only when a non-empty reply arrives, so a failed call
                    // keeps the previous drivers for the next request.
                    listOfDrivers.clear();
                    // A session timeout is reported, but the reply is still parsed below.
                    if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).contains("SESSION_OUT")) {
                        generalFunc.notifySessionTimeOut();
                        Utils.runGC();
                    }
                    stateAllow = generalFunc.getJsonValue("stateAllow", responseString);
                    generalFunc.getJsonValue("CurrentCountry", responseString);
                    generalFunc.getJsonValue("CurrentCity", responseString);
                    JSONArray currentCabList = generalFunc.getJsonArray("VehicleTypes", responseString);

                    ArrayList<String> cabTypesArrList = new ArrayList<>();

                    for (int i = 0; i < currentCabList.length(); i++) {
                        JSONObject tmp_cabObj = generalFunc.getJsonObject(currentCabList, i);
                        cabTypesArrList.add(tmp_cabObj.toString());
                    }
                    JSONArray driversArr = generalFunc.getJsonArray("AvailableCabList", responseString);

                    for (int j = 0; j < driversArr.length(); j++) {
                        JSONObject obj_temp = generalFunc.getJsonObject(driversArr, j);
                        // DriverCarDetails is a nested JSON object; its string form is parsed
                        // again for car type, plate, make and model.
                        String vCarType = generalFunc.getJsonValue("DriverCarDetails", obj_temp.toString());
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The driver_id key is the only one that getAvailableDriverIds reads.
                        map.put("driver_id", generalFunc.getJsonValue("iDriverId", obj_temp.toString()));
                        map.put("Name", generalFunc.getJsonValue("vName", obj_temp.toString()));
                        map.put("LastName", generalFunc.getJsonValue("vLastName", obj_temp.toString()));
                        map.put("Latitude", generalFunc.getJsonValue("vLatitude", obj_temp.toString()));
                        map.put("Longitude", generalFunc.getJsonValue("vLongitude", obj_temp.toString()));
                        map.put("driver_img", generalFunc.getJsonValue("vImage", obj_temp.toString()));
                        map.put("average_rating", generalFunc.getJsonValue("vAvgRating", obj_temp.toString()));
                        map.put("vPhone_driver", generalFunc.getJsonValue("vPhone", obj_temp.toString()));

                        map.put("vCarType", generalFunc.getJsonValue("vCarType", vCarType));
                        map.put("vLicencePlate", generalFunc.getJsonValue("vLicencePlate", vCarType));

                        map.put("make_title", generalFunc.getJsonValue("make_title", vCarType));
                        map.put("model_title", generalFunc.getJsonValue("model_title", vCarType));

                        listOfDrivers.add(map);
                    }


                } else {
                    if (parentView != null) {
                        generalFunc.showMessage(parentView, generalFunc.retrieveLangLBl("", "LBL_NO_INTERNET_TXT"));
                    }
                }
            }
        });
        exeWebServer.execute();
    }

    public String getAvailableDriverIds() {
        String driverIds = "";
        ArrayList<HashMap<String, String>> temDriverList = new ArrayList<>();
        // Sorting a copy leaves the order of listOfDrivers untouched.
        temDriverList.addAll(listOfDrivers);
        // The order set by HashMapComparator on DIST_TO_PICKUP is the order in which both distance
        // runners walk the drivers.
        Collections.sort(temDriverList, new HashMapComparator("DIST_TO_PICKUP"));

        for (int i = 0; i < temDriverList.size(); i++) {
            HashMap<String, String> itemData = temDriverList.get(i);
            String driver_id = itemData.get("driver_id");

            // An empty driver list returns ""; ids 7, 3 and 9 in sorted order give "7,3,9".
            if (driverIds.equals("")) {
                driverIds = driver_id;
            } else {
                driverIds = driverIds + "," + driver_id;
            }
        }

        return driverIds;
    }

    public void requestPickUp() {

        Long tsLong = System.currentTimeMillis() / 1000;
        // The member id is joined to the current epoch seconds with no separator; for example,
        // member 42 at 1000 seconds gives "421000".
        RequestId = generalFunc.getMemberId() + "" + tsLong;

        // A fresh dialog is made for each request; setRetryReqBtn and closeRequestDialog act on
        // this latest one.
        requestNearestCab = new RequestNearestCab(getContext(), generalFunc);
        requestNearestCab.setRequestData1("", pickUpAddress, total_fare, "");
        requestNearestCab.run();

        String driverIdsList = getAvailableDriverIds();
        Utils.printLog("driverIdsList", "::" + driverIdsList);
        JSONObject json = new JSONObject();
        try {
            json.put("Message", "CabRequested");
            json.put("sourceLatitude", "" + pickUpLocation.getLatitude());
            json.put("sourceLongitude", "" + pickUpLocation.getLongitude());
            json.put("PassengerId", generalFunc.getMemberId());
            // The first and last names are joined with one space; a missing part leaves a leading
            // or trailing space.
            json.put("PName", (generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastName", userProfileJson)));
            json.put("PPicName", generalFunc.getJsonValue("vImgName", userProfileJson));
            json.put("PFId", generalFunc.getJsonValue("vFbId", userProfileJson));
            json.put("PRating", generalFunc.getJsonValue("vAvgRating", userProfileJson));
            json.put("PPhone", generalFunc.getJsonValue("vPhone", userProfileJson));
            json.put("PPhoneC", generalFunc.getJsonValue("vPhoneCode", userProfileJson));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.printLog("Data:Drivers:", "::" + json.toString());

        // Nothing is dispatched unless the Message field made it into the payload.
        if (!generalFunc.getJsonValue("Message", json.toString()).equals("")) {
            requestNearestCab.setRequestData(driverIdsList, json.toString());

            // "All" and any unknown value send to every driver once; "Distance" and "Time" walk
            // the drivers one by one; "DistanceType2" sends in growing batches.
            if (DRIVER_REQUEST_METHOD.equals("All")) {
                sendReqToAll(driverIdsList, json.toString());
            } else if (DRIVER_REQUEST_METHOD.equals("Distance") || DRIVER_REQUEST_METHOD.equals("Time")) {
                sendReqByDist(driverIdsList, json.toString());
            } else if (DRIVER_REQUEST_METHOD.equals("DistanceType2")) {
                sendReqByDistType2(driverIdsList, json.toString());
            } else {
                sendReqToAll(driverIdsList, json.toString());
            }
        }
    }

    public void sendReqToAll(final String driverIdsList, final String cabRequestedJson) {
        sendRequestToDrivers(driverIdsList, cabRequestedJson);


        // The previous timer is stopped first, so repeated requests never run two timers.
        if (allCabRequestTask != null) {
            allCabRequestTask.stopRepeatingTask();
            allCabRequestTask = null;
        }
        // The interval is 60 * 1000 = 60000 in the units UpdateFrequentTask takes.
        allCabRequestTask = new UpdateFrequentTask(60 * 1000);
        allCabRequestTask.startRepeatingTask();
        allCabRequestTask.setTaskRunListener(new UpdateFrequentTask.OnTaskRunCalled() {
            @Override
            public void onTaskRun() {
                // The first time the timer fires it shows the retry area and stops itself, so
                // retry appears once per request.
                setRetryReqBtn(true);
                allCabRequestTask.stopRepeatingTask();

            }
        });

    }

    public void setRetryReqBtn(boolean isShow) {
        // Both branches do nothing when no request dialog has been created yet.
        if (isShow == true) {
            if (requestNearestCab != null) {
                requestNearestCab.setVisibilityOfRetryArea(View.VISIBLE);
            }
        } else {
            if (requestNearestCab != null) {
                requestNearestCab.setVisibilityOfRetryArea(View.GONE);
            }
        }
    }

    public void sendReqByDist(final String driverIdsList, final String cabRequestedJson) {
        // A later call reuses the existing runner, which keeps the driver ids and payload it was
        // built with, and restarts it from the first driver; only after
        // releaseScheduleNotificationTask clears the field are new ids picked up.
        if(sendNotificationToDriverByDist==null){
            sendNotificationToDriverByDist = new SendNotificationsToDriverByDist(driverIdsList, cabRequestedJson);
        }else{
            sendNotificationToDriverByDist.startRepeatingTask();
        }
    }

    public void sendReqByDistType2(final String driverIdsList, final String cabRequestedJson) {

        if(sendNotificationToDriverByDistType2==null) {
            sendNotificationToDriverByDistType2 = new SendNotificationsToDriverByDistType2(driverIdsList, cabRequestedJson);
        }else{
            sendNotificationToDriverByDistType2.startRepeatingTask();
        }
    }

    public class SendNotificationsToDriverByDist implements Runnable {
        /**
         * Handler.postDelayed takes milliseconds, so each driver gets 20 seconds before the next
         * one is sent.
         */
        int mInterval = 20000;
        private Handler mHandler_sendNotification;
        /**
         * Built by splitting the comma list; an empty list splits into one empty id, so a single
         * send with an empty driverIds still happens.
         */
        String[] list_drivers_ids;
        int current_position_driver_id = 0;
        String cabRequestedJson = "";

        public SendNotificationsToDriverByDist(String list_drivers_ids, String cabRequestedJson) {
            this.list_drivers_ids = list_drivers_ids.split(",");
            this.cabRequestedJson = cabRequestedJson;
            // The Handler is bound to the looper of the constructing thread, and every later run
            // happens on that thread.
            mHandler_sendNotification = new Handler();

            // Starting from the constructor means the first driver is contacted as the runner is
            // built.
            startRepeatingTask();
        }

        @Override
        public void run() {
            Utils.printLog("Notification task", "called run");
            // The retry area stays hidden while a send is pending and is shown only once the list
            // is used up.
            setRetryReqBtn(false);
            // This test means position < length. With "7,3,9", driver 7 is sent at 0 s, driver 3
            // at 20 s and driver 9 at 40 s, and at 60 s the else branch shows retry.
            if ((current_position_driver_id + 1) <= list_drivers_ids.length) {
                sendRequestToDrivers(list_drivers_ids[current_position_driver_id], cabRequestedJson);
                current_position_driver_id++;
                mHandler_sendNotification.postDelayed(this, mInterval);
            } else {
                setRetryReqBtn(true);
                stopRepeatingTask();
            }
        }

        public void stopRepeatingTask() {
            // Removing the pending posts and resetting the position to 0 means the next run starts
            // again from the first driver.
            mHandler_sendNotification.removeCallbacks(this);
            mHandler_sendNotification.removeCallbacksAndMessages(null);
            current_position_driver_id = 0;
        }

        /**
         * Skips the wait and sends to the next driver at once, without resetting the position.
         */
        public void incTask() {
            mHandler_sendNotification.removeCallbacks(this);
            mHandler_sendNotification.removeCallbacksAndMessages(null);
            run();
        }

        /**
         * Resets before running, so the walk always restarts from the first driver.
         */
        public void startRepeatingTask() {
            stopRepeatingTask();
            run();
        }
    }

    public class SendNotificationsToDriverByDistType2 implements Runnable {
        int mInterval = 20000;
        private Handler mHandler_sendNotification;
        String[] list_drivers_ids;
        int current_position_driver_id = 0;
        String cabRequestedJson = "";

        /**
         * Like the single-driver runner, it splits the ids, binds a Handler to the current thread
         * and sends the first batch during construction.
         */
        public SendNotificationsToDriverByDistType2(String list_drivers_ids, String cabRequestedJson) {
            this.list_drivers_ids = list_drivers_ids.split(",");
            this.cabRequestedJson = cabRequestedJson;
            mHandler_sendNotification = new Handler();

            startRepeatingTask();
        }

        // Sends to the first 3 drivers, then batches of 5 while below position 8, then all remaining drivers.
        @Override
        public void run() {
            Utils.printLog("Notification task", "called run");
            String checkList2="";

            setRetryReqBtn(false);
            Utils.printLog("Notification task", "called run"+this.current_position_driver_id+"---"+list_drivers_ids.length);
            // Taken only at position 0 with at least one id; with 2 ids both go out together and
            // the position jumps to 2.
            if ((current_position_driver_id + 1) <=list_drivers_ids.length && current_position_driver_id ==0) {

                if ((this.current_position_driver_id + 3) <= list_drivers_ids.length) {
                    String checkList=list_drivers_ids[current_position_driver_id]+","+list_drivers_ids[current_position_driver_id + 1]+","+list_drivers_ids[current_position_driver_id + 2];

                    sendRequestToDrivers(checkList, cabRequestedJson);
                    current_position_driver_id=current_position_driver_id+3;

                } else {
                    for (int i = 0; i < list_drivers_ids.length; i++) {
                        if(i==0){
                            checkList2=checkList2+list_drivers_ids[i];
                        }
                        else{
                            checkList2=checkList2+","+list_drivers_ids[i];
                        }
                    }

                    sendRequestToDrivers(checkList2, cabRequestedJson);
                    // Every id has been sent, so the next run takes the final branch (retry, stop).
                    current_position_driver_id = list_drivers_ids.length;
                }
                mHandler_sendNotification.postDelayed(this, mInterval);
            }
            else  if ((current_position_driver_id + 1) < 8 && (current_position_driver_id + 1) <= list_drivers_ids.length) {
                String checkList2a="";
                if ((current_position_driver_id +1 + 4 ) <= list_drivers_ids.length) {
                    String checkList=list_drivers_ids[current_position_driver_id]+","+list_drivers_ids[current_position_driver_id + 1]+","+list_drivers_ids[current_position_driver_id + 2]+","+list_drivers_ids[current_position_driver_id + 3]+","+list_drivers_ids[current_position_driver_id + 4];

                    sendRequestToDrivers(checkList, cabRequestedJson);
                    current_position_driver_id = current_position_driver_id + 5;
                } else {
                    for (int i = current_position_driver_id; i < list_drivers_ids.length; i++) {
                        if (i == current_position_driver_id) {
                            checkList2a = checkList2a +  list_drivers_ids[i];
                        } else {
                            checkList2a = checkList2a +","+ list_drivers_ids[i];
                        }

                    }
                    sendRequestToDrivers(checkList2a, cabRequestedJson);
                    // The rest of the list has been sent, so the next run shows retry and stops.
                    current_position_driver_id = list_drivers_ids.length;
                }
                mHandler_sendNotification.postDelayed(this, mInterval);

            }
            else if((current_position_driver_id + 1) >= 8 && (current_position_driver_id + 1) <= list_drivers_ids.length) {
                String checkList2b="";
                for (int i = current_position_driver_id; i < list_drivers_ids.length; i++) {
                    if (i == current_position_driver_id) {
                        checkList2b =checkList2b+  list_drivers_ids[i];
                    } else {
                        checkList2b = checkList2b + ","+ list_drivers_ids[i];
                    }
                }


                sendRequestToDrivers(checkList2b, cabRequestedJson);
                current_position_driver_id = list_drivers_ids.length;

                mHandler_sendNotification.postDelayed(this, mInterval);
            }
            else {
                Utils.printLog("Notification task", "called run -- end");
                setRetryReqBtn(true);
                stopRepeatingTask();
            }
        }

        /**
         * Resetting the position here means startRepeatingTask always restarts from the first
         * batch of three.
         */
        public void stopRepeatingTask() {
            mHandler_sendNotification.removeCallbacks(this);
            mHandler_sendNotification.removeCallbacksAndMessages(null);
            current_position_driver_id = 0;
        }

        public void incTask() {
            mHandler_sendNotification.removeCallbacks(this);
            mHandler_sendNotification.removeCallbacksAndMessages(null);
            run();
        }

        public void startRepeatingTask() {
            stopRepeatingTask();
            run();
        }


    }

    /**
     * Dismisses the dialog if one exists and stops every dispatch runner and timer.
     */
    public void closeRequestDialog(boolean isShowRetry) {
        if(requestNearestCab!=null){
            requestNearestCab.dismissDialog();
        }

        releaseScheduleNotificationTask();
    }



    /** Requests still being sent to drivers stop with the screen. */
    @Override
    public void onDestroy() {
        releaseScheduleNotificationTask();
        super.onDestroy();
    }

    /**
     * Clearing the fields means the next sendReqByDist or sendReqByDistType2 builds a new runner
     * with the current ids and payload.
     */
    public void releaseScheduleNotificationTask() {
        if (allCabRequestTask != null) {
            allCabRequestTask.stopRepeatingTask();
            allCabRequestTask = null;
        }

        if (this.sendNotificationToDriverByDist != null) {
            this.sendNotificationToDriverByDist.stopRepeatingTask();

            this.sendNotificationToDriverByDist = null;
        }

        if (this.sendNotificationToDriverByDistType2 != null) {
            this.sendNotificationToDriverByDistType2.stopRepeatingTask();

            this.sendNotificationToDriverByDistType2 = null;
        }
    }

    /**
     * Called once per batch: driverIds holds only this batch, while totalIdriverIds is rebuilt
     * from listOfDrivers each time and always holds the full sorted list.
     */
    public void sendRequestToDrivers(final String driverIdsList, final String message) {

        final HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("type", "sendRequestToDrivers");
        parameters.put("message", message);
        parameters.put("userId", generalFunc.getMemberId());

        // If unset, the preferences default to "Km" and "0".
        String tripType = PrefUtil.getString(getContext(), "key_trip_type","Km");
        String sttringRangeKm=PrefUtil.getString(getContext(), "key_trip_type_second","0");
        parameters.put("tripType", tripType);
        parameters.put("tripTypeSecond", sttringRangeKm);
        parameters.put("noteToDriver", "");
        parameters.put("PickUpAddress", pickUpAddress);
        parameters.put("total_fare", total_fare);
        parameters.put("driverIds", driverIdsList);
        parameters.put("PickUpLatitude", "" + pickUpLocation.getLatitude());
        parameters.put("PickUpLongitude", "" + pickUpLocation.getLongitude());
        parameters.put("stateName", stateName);
        parameters.put("countryName", countryName);
        parameters.put("requestId", RequestId);
        parameters.put("totalIdriverIds", getAvailableDriverIds());
        parameters.put("iDurationRent", iDurationRent);

        Log.i(TAG, "sendRequestToDrivers: " + stateName + " " + countryName);

        // Spaces, quotes, colons and brackets are stripped from the logged map, so the log is more
        // compact than the map itself.
        Utils.printLog("sendRequestToDrivers resspone", "::" + parameters.toString().replace(" ", "").replace("\"", "").replace(":", "")
                .replace("[", "").replace("]", ""));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Utils.printLog("sendRequestToDrivers request", "::" + responseString);

                if (responseString != null && !responseString.equals("")) {
                    generalFunc.sendHeartBeat();
                    // When the action check passes, the reply is otherwise ignored and any pending
                    // runner keeps sending to later batches.
                    if (!GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        // The bundle is used only when the reply asks for account verification,
                        // and is then passed to VerifyInfoActivity.
                        Bundle bn = new Bundle();
                        bn.putString("msg", "" + generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                        bn.putString("UserProfileJson", userProfileJson);


                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        if (message.contains("SESSION_OUT")) {
                            closeRequestDialog(false);
                            generalFunc.notifySessionTimeOut();
                            Utils.runGC();
                        }

                        // NO_CARS is mapped to the LBL_NO_CAR_AVAIL_TXT label, while the other
                        // three messages are label keys used directly; the alert does not restart
                        // the app, and the return skips the checks below.
                        if (message.equals("NO_CARS")
                                || message.equals("LBL_PICK_DROP_LOCATION_NOT_ALLOW")
                                || message.equals("LBL_DROP_LOCATION_NOT_ALLOW")
                                || message.equals("LBL_PICKUP_LOCATION_NOT_ALLOW")) {
                            closeRequestDialog(false);
                            buildMessage(generalFunc.retrieveLangLBl("", message.equals("NO_CARS") ? "LBL_NO_CAR_AVAIL_TXT" : message), generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"), false);
                            return;
                        }

                        // For these keys, the pending runners are stopped before the restart, so
                        // no queued send fires afterwards.
                        if (message.equals(CommonUtilities.GCM_FAILED_KEY) || message.equals(CommonUtilities.APNS_FAILED_KEY)) {
                            releaseScheduleNotificationTask();
                            generalFunc.restartApp();
                            return;
                        }

                        if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_EMAIL_PHONE_VERIFY")
                                || generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_PHONE_VERIFY")
                                || generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_EMAIL_VERIFY")) {
                            closeRequestDialog(true);
                            accountVerificationAlert(generalFunc.retrieveLangLBl("", "LBL_ACCOUNT_VERIFY_ALERT_RIDER_TXT"), bn);


                        } else {
                            // Any other failure message gets an alert whose button restarts the
                            // app.
                            closeRequestDialog(false);

                            buildMessage(generalFunc.retrieveLangLBl("", "LBL_REQUEST_FAILED_PROCESS"), generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"), true);
                        }
                    }
                } else {

                    // A null or empty reply closes the request and shows the failure alert without
                    // restarting.
                    closeRequestDialog(true);

                    buildMessage(generalFunc.retrieveLangLBl("", "LBL_REQUEST_FAILED_PROCESS"), generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"), false);


                }
            }
        });
        exeWebServer.execute();

        // A heartbeat goes out each time a batch is sent, and again on each non-empty reply.
        generalFunc.sendHeartBeat();
    }



    //Send Request Codes End

    public void accountVerificationAlert(String message, Bundle bn) {
        // The alert cannot be dismissed from outside; button id 1 opens verification and id 0 only
        // closes it.
        final GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                if (btn_id == 1) {
                    generateAlert.closeAlertBox();


                    // Request code 135 is launched from the activity context; this fragment's
                    // onActivityResult acts only on code 1.
                    new StartActProcess(getActContext()).startActForResult(VerifyInfoActivity.class, bn, 135);


                } else if (btn_id == 0) {

                    generateAlert.closeAlertBox();

                }
            }
        });
        generateAlert.setContentMessage("", message);
        generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"));
        generateAlert.setNegativeBtn(generalFunc.retrieveLangLBl("", "LBL_BTN_CANCEL_TRIP_TXT"));
        generateAlert.showAlertBox();
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    private Context getActContext() {
        return (getActivity());
    }

    /**
     * Builds a single-button alert that cannot be dismissed from outside; any click closes it, and
     * isRestart decides whether the app then restarts.
     */
    public void buildMessage(String message, String buttonText, final boolean isRestart) {
        final GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {

                generateAlert.closeAlertBox();
                if (isRestart == true) {
                    generalFunc.restartApp();
                }
            }
        });
        generateAlert.setContentMessage("", message);
        generateAlert.setPositiveBtn(buttonText);
        generateAlert.showAlertBox();
    }

}
