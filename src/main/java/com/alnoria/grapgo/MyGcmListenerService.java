/*
 * Handles GCM pushes based on their "message" extra. JSON text with Message "Chated" raises a
 * notification of the Content field and a dialog of the Text field. Every JSON message is then
 * broadcast under driver_message_arrived and checked for trip-status notifications. Plain text is
 * broadcast as a passenger message only when it differs from the last one saved, then stored in
 * preferences and shown by dialog and notification, or by notification alone, depending on screen
 * state and hidepopup. The generalFunctions field is shared between onMessageReceived and
 * onGcmMessageArrived.
 */
package com.alnoria.grapgo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.general.files.GeneralFunctions;
import com.general.files.MyApp;
import com.google.android.gms.gcm.GcmListenerService;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.GenerateAlertBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {
    GeneralFunctions generalFunctions = null;
    @Override
    public void onMessageReceived(String from, Bundle data) {

        String mess = data.getString("message");
        Utils.printLog("NOTIMESS", data.toString());
        // This is rebuilt with the application context for every message, so onGcmMessageArrived
        // normally finds it set; its own null check covers direct calls.
        generalFunctions = new GeneralFunctions(getApplicationContext());

        // A null message, or one that Utils.checkText rejects, ends handling with no broadcast or
        // notification.
        if (mess != null && Utils.checkText(mess)) {


            boolean isJSONValid = isJSONValid(mess);
            if (isJSONValid) {
                String message = GeneralFunctions.getJsonValue("Message", mess);
                if (message.equals("Chated")) {
                    try {
                        // If the current-activity lookup or the screen check throws, the catch
                        // still posts the Content notification.
                        PowerManager pm = (PowerManager) MyApp.getCurrentAct().getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = pm.isScreenOn();
                        if (isScreenOn == true) {

                            // The notification shows the "Content" field; the dialog shows "Text".
                            Utils.generateNotification1(getApplicationContext(), GeneralFunctions.getJsonValue("Content", mess));
                            // The Text dialog is skipped when the current activity's toString
                            // names MesDetailActivity, so an open chat screen gets only the
                            // notification.
                            if (!((MyApp.getCurrentAct().toString().contains("MesDetailActivity")))) {
                                buildMessage(GeneralFunctions.getJsonValue("Text", mess));
                            }

                        } else {
                            buildMessage(GeneralFunctions.getJsonValue("Text", mess));
                            Utils.generateNotification1(getApplicationContext(), GeneralFunctions.getJsonValue("Content", mess));

                        }
                    } catch (Exception e) {
                        Utils.generateNotification1(getApplicationContext(), GeneralFunctions.getJsonValue("Content", mess));
                    }
                }

                // This runs for every JSON payload, chat or not, after the chat handling;
                // receivers get the raw JSON under driver_message_arrived_intent_key.
                Intent intent = new Intent(CommonUtilities.driver_message_arrived_intent_action);
                intent.putExtra(CommonUtilities.driver_message_arrived_intent_key,mess);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                onGcmMessageArrived(mess, getApplicationContext());

            } else {
                try {
                    // Duplicates are suppressed by comparing the lowercased text with the last
                    // saved one. After "Hello" is stored as "hello", a later "HELLO" sends no
                    // passenger_message broadcast, but it is still saved and shown below.
                    if(!PrefUtil.getString(MyGcmListenerService.this, "mesnotif","").equals(mess.toLowerCase())) {
                        Intent intent = new Intent(CommonUtilities.passenger_message);
                        intent.putExtra(CommonUtilities.driver_message_arrived_intent_key, mess);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }
                    PrefUtil.saveString(MyGcmListenerService.this, "mesnotif", mess.toLowerCase());
                    PrefUtil.saveString(MyGcmListenerService.this, "bmesnotif", "1");
                    // Push data holds "hidepopup" as text; a missing key counts as true.
                    PrefUtil.saveString(MyGcmListenerService.this, "hidepopup", "" + Boolean.parseBoolean(data.getString("hidepopup", "true")));

                    // Preferences are written before the screen check, so they persist even when
                    // that check throws and the catch falls back to a notification.
                    PowerManager pm = (PowerManager) MyApp.getCurrentAct().getSystemService(Context.POWER_SERVICE);
                    boolean isScreenOn = pm.isScreenOn();
                    if (isScreenOn == true) {
                        // With the screen on, a notification is always posted as well. A true or
                        // absent hidepopup gives the NotiActivity dialog, and false gives a plain
                        // general message.
                        if(Boolean.parseBoolean(data.getString("hidepopup", "true"))) {
                            buildMessage(mess, true);
                            Utils.generateNotification(getApplicationContext(), mess);
                        }else {
                            buildMessage(mess);
                            Utils.generateNotification(getApplicationContext(), mess);
                        }
                    } else {
                        Utils.generateNotification(getApplicationContext(), mess);

                    }
                } catch (Exception e) {
                    Utils.generateNotification(getApplicationContext(), mess);
                }

            }
        }

    }

    /**
     * Uses the same rule as the Firebase service: true for any text that parses as a JSON object
     * or array, so "[ ]" counts but "ok" does not.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // a valid JSONArray counts as well
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Switches to the current activity's UI thread and shows the text through showGeneralMessage
     * with an empty title.
     */
    public void buildMessage(final String mess)
    {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralFunctions generalFunctions = new GeneralFunctions(MyApp.getCurrentAct());
                generalFunctions.showGeneralMessage("", mess);
            }
        });
    }

    /**
     * The hidepopup argument is only logged. Any button click opens NotiActivity through the
     * current activity, so no NEW_TASK flag is needed. The click listener is set before the box is
     * shown, and construction errors are logged under "AlertEx".
     */
    public void buildMessage(final String mess,final boolean hidepopup)
    {

        Log.i("NOTIMESS", "buildMessage: " );
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GeneralFunctions generalFunctions = new GeneralFunctions(MyApp.getCurrentAct());


                Log.i("NOTIMESS", "showGeneralMessage: "+hidepopup );
                try {
                    final GenerateAlertBox alertBox = new GenerateAlertBox(MyApp.getCurrentAct());
                    alertBox.setContentMessage("", mess);
                    alertBox.setPositiveBtn(generalFunctions.retrieveLangLBl("Ok", "LBL_BTN_OK_TXT"));
                    alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            Intent intent=new Intent(MyApp.getCurrentAct(), NotiActivity.class);
                            MyApp.getCurrentAct().startActivity(intent);
                        }
                    });
                    alertBox.showAlertBox();
                } catch (Exception e) {
                    Utils.printLog("AlertEx", e.toString());
                }
            }
        });
    }

    /**
     * Maps trip-status events to notifications, checking them in the order shown and matching each
     * name against either the MsgType or the Message field; types not listed post nothing.
     */
    public void onGcmMessageArrived(String message, final Context context) {
        try {
            if (generalFunctions == null) {
                generalFunctions = new GeneralFunctions(context);
            }
            Utils.printLog("GCM_1", "::" + message);
            if (generalFunctions.getJsonValue("MsgType", message).equals("CabRequestAccepted")|| generalFunctions.getJsonValue("Message", message).equals("CabRequestAccepted")) {
                // accepted requests show no notification
            } else if (generalFunctions.getJsonValue("MsgType", message).equals("TripEnd") ||generalFunctions.getJsonValue("Message", message).equals("TripEnd")) {

                // The title joins two label lookups with driverName and vRideNo and adds no
                // spaces. With driverName "D1" and vRideNo "42", it reads the first label, "(D1)",
                // the second label and "42" run together.
                String title = generalFunctions.retrieveLangLBl("Provider", "LBL_DELIVERY_DRIVER_TXT")
                        + "(" + generalFunctions.getJsonValue("driverName", message) + ")"
                        + generalFunctions.retrieveLangLBl("has completed job for job #", "LBL_DRIVER_END_NOTIMSG")
                        + generalFunctions.getJsonValue("vRideNo", message);

                Utils.generateNotification(context, title);

            } else if (generalFunctions.getJsonValue("MsgType", message).equals("TripStarted") || generalFunctions.getJsonValue("Message", message).equals("TripStarted")) {

                    // Uses the same title layout as TripEnd, with the started-job label.
                    String title = generalFunctions.retrieveLangLBl("Provider", "LBL_DELIVERY_DRIVER_TXT")
                            + "(" + generalFunctions.getJsonValue("driverName", message) + ")"
                            + generalFunctions.retrieveLangLBl("has started job for job #", "LBL_DRIVER_START_NOTIMSG")
                            + generalFunctions.getJsonValue("vRideNo", message);

                    Utils.generateNotification(context, title);

            } else if (generalFunctions.getJsonValue("MsgType", message).equals("DriverArrived") || generalFunctions.getJsonValue("Message", message).equals("DriverArrived")) {

                // Uses the same title layout as TripEnd, with the arrived-at-location label.
                String title = generalFunctions.retrieveLangLBl("Provider", "LBL_DELIVERY_DRIVER_TXT")
                        + "(" + generalFunctions.getJsonValue("driverName", message) + ")"
                        + generalFunctions.retrieveLangLBl("has arrived at your location for job #", "LBL_DRIVER_ARRIVED_NOTIMSG")
                        + generalFunctions.getJsonValue("vRideNo", message);

                Utils.generateNotification(context, title);

            }


        } catch (Exception e) {
            // Any exception in the lookups or in posting is only logged, and that message gets no
            // status notification.
            Utils.printLog("pubnub excpetion", e.toString());
        }
    }


}
