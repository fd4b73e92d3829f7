/*
 * Handles incoming Firebase messages according to the shape of their "message" field. If that
 * field parses as JSON and its Message is "Chated", it is a chat: it raises a notification and,
 * unless the chat screen is in front, a dialog offering to open MesDetailActivity. Any other
 * non-JSON text is a system message: it is saved to preferences, then shown as a dialog when the
 * screen is on or as a notification when it is off. Location-update messages are then rebroadcast
 * inside the app, and dialogs always run on the current activity's UI thread.
 */
package com.alnoria.grapgo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.general.files.GeneralFunctions;
import com.general.files.MyApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.GenerateAlertBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    GeneralFunctions generalFunc;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            String mess = remoteMessage.getData().get("message");
            // Boolean.parseBoolean gives false for a missing or non-"true" value, so an absent
            // "hidepopup" means false here.
            Boolean hidepopup = Boolean.parseBoolean(remoteMessage.getData().get("hidepopup"));

            JSONObject json = new JSONObject(remoteMessage.getData());

            Log.i("FcmDebug", "onMessageReceived: "+remoteMessage.getData().toString());
            if (remoteMessage.getNotification() != null) {
                Log.i("FcmDebug", "onMessageReceived: "+remoteMessage.getNotification().getBody());
            }
            // Only a non-null message that also passes Utils.checkText is handled; otherwise
            // control goes straight to the location-update check.
            if (mess != null && Utils.checkText(mess)) {
                Log.i("FcmDebug", "onMessageReceived: "+mess);
                boolean isJSONValid = isJSONValid(mess);
                // JSON payloads get chat handling only when Message equals "Chated"; other JSON
                // messages get no notification or dialog in this branch.
                if (isJSONValid) {
                    String message = GeneralFunctions.getJsonValue("Message", mess);
                    if (message.equals("Chated")) {
                        try {
                            // The screen state is read through the current activity; if that
                            // lookup or the check throws, the catch still posts the chat
                            // notification.
                            PowerManager pm = (PowerManager) MyApp.getCurrentAct().getSystemService(Context.POWER_SERVICE);
                            boolean isScreenOn = pm.isScreenOn();
                            if (isScreenOn == true) {

                                Utils.generateNotification1(getApplicationContext(), mess);
                                // The match relies on toString containing the activity class name,
                                // as Object.toString does; when the chat screen is already
                                // showing, only the notification appears.
                                if (!(MyApp.getCurrentAct().toString().contains("MesDetailActivity"))) {
                                    buildMessage(mess);
                                }

                            } else {
                                // Unlike the screen-on case, the dialog is shown here even when
                                // the chat screen is in front.
                                buildMessage(mess);
                                Utils.generateNotification1(getApplicationContext(), mess);

                            }
                        } catch (Exception e) {
                            Utils.generateNotification1(getApplicationContext(), mess);
                        }
                    }

                } else {
                    try {
                        // The text is stored lowercased, "bmesnotif" is set to "1" and the popup
                        // choice is stored as "true" or "false". All of this happens before the
                        // screen check, so the preferences are written even if that check throws.
                        PrefUtil.saveString(MyFirebaseMessagingService.this, "mesnotif", mess.toLowerCase());
                        PrefUtil.saveString(MyFirebaseMessagingService.this, "bmesnotif", "1");
                        PrefUtil.saveString(MyFirebaseMessagingService.this, "hidepopup", ""+hidepopup);
                        PowerManager pm = (PowerManager) MyApp.getCurrentAct().getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = pm.isScreenOn();
                        if (isScreenOn == true) {
                            // With the screen on, only the dialog is shown and no notification is
                            // posted.
                            buildMessage(mess, hidepopup);
                        } else {
                            Utils.generateNotification(getApplicationContext(), mess);

                        }
                    } catch (Exception e) {
                        Utils.generateNotification(getApplicationContext(), mess);
                    }

                }
            }

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Location updates are matched by MsgType and rebroadcast as the full data map in
            // JSON, using the same action and extra key as MyFCMClass. A chat or text message
            // handled above is still rebroadcast if its MsgType matches.
            if("LocationUpdate".equals(remoteMessage.getData().get("MsgType")) || "LocationUpdateOnTrip".equals(remoteMessage.getData().get("MsgType"))) {

                Intent pushNotification = null;
                pushNotification = new Intent(CommonUtilities.firebase_mess);
                json = new JSONObject(remoteMessage.getData());
                pushNotification.putExtra(CommonUtilities.firebase_mess,json.toString());
                pushNotification.setPackage(getPackageName());
                sendBroadcast(pushNotification);

                // Returning here skips the notification-body log below.
                return;
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        String mess = remoteMessage.getData().get("message");
        Boolean hidepopup = Boolean.parseBoolean(remoteMessage.getData().get("hidepopup"));
        JSONObject json = new JSONObject(remoteMessage.getData());

    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // Builds a notification whose tap opens MainActivity. CLEAR_TOP reuses an existing
        // MainActivity by clearing the activities above it, and FLAG_ONE_SHOT lets the pending
        // intent fire only once.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logos)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later, a channel with the shown id and default importance is registered
        // before posting; registering the same id again does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("AAAAAAAAAAA", name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Because the id is always 0, each notification from this method replaces the previous one
        // instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array. For example,
     * "{\"a\":1}" passes on the first try, "[1,2]" fails as an object but passes as an array, and
     * plain "hello" fails both and returns false.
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
     * Shows a chat dialog on the current activity's UI thread, because dialogs must be built there
     * and not on the messaging callback thread; Text, fromId and tripId are read from the JSON
     * payload.
     */
    public void buildMessage(final String mess) {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralFunctions generalFunctions = new GeneralFunctions(MyApp.getCurrentAct());
                String text = GeneralFunctions.getJsonValue("Text", mess);
                String fromId = GeneralFunctions.getJsonValue("fromId", mess);
                String tripId = GeneralFunctions.getJsonValue("tripId", mess);
                try {
                    final GenerateAlertBox alertBox = new GenerateAlertBox(MyApp.getCurrentAct());
                    alertBox.setContentMessage("Bạn có 1 tin nhắn mới", text);
                    alertBox.setPositiveBtn("Xem ngay");
                    alertBox.setNegativeBtn("Bỏ qua");
                    alertBox.showAlertBox();
                    alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            // Button id 1 opens the chat screen, passing fromId as "idb" along
                            // with tripId; NEW_TASK is required because this startActivity is
                            // called on the service, not on an activity. Id 0 just closes the
                            // dialog.
                            if (btn_id == 1) {
                                Intent intent = new Intent(MyApp.getCurrentAct(), MesDetailActivity.class);
                                intent.putExtra("idb", fromId);
                                intent.putExtra("tripId", tripId);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (btn_id == 0) {
                                alertBox.closeAlertBox();
                            }

                        }
                    });

                } catch (Exception e) {
                    // Dialog errors are caught inside the UI-thread task and only logged, so they
                    // never reach the notification fallback in onMessageReceived.
                    Log.i(TAG, "run: "+e.toString());

                }
            }
        });
    }

    /**
     * Shows a system-message dialog containing the raw text. Button id 1 opens NotiActivity only
     * when hidepopup is true, so with false the positive button starts nothing; exceptions are
     * caught without logging.
     */
    public void buildMessage(final String mess,final boolean hidepopup) {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralFunctions generalFunctions = new GeneralFunctions(MyApp.getCurrentAct());
                try {
                    final GenerateAlertBox alertBox = new GenerateAlertBox(MyApp.getCurrentAct());
                    alertBox.setContentMessage("Tin nhắn từ hệ thống", mess);
                    alertBox.setPositiveBtn("Xem ngay");
                    alertBox.setNegativeBtn("Bỏ qua");
                    alertBox.showAlertBox();
                    alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            if (btn_id == 1) {
                                if (hidepopup==true){
                                    Intent intent = new Intent(MyApp.getCurrentAct(), NotiActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else if (btn_id == 0) {
                                alertBox.closeAlertBox();
                            }

                        }
                    });

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Broadcasts one string under the given action, only to this app's package, using the extra
     * key CommonUtilities.firebase_messeage rather than firebase_mess.
     */
    public void sendBroadCast(String type, String value) {
        Intent pushNotification = new Intent(type);
        pushNotification.putExtra(CommonUtilities.firebase_messeage, value);
        pushNotification.setPackage(getPackageName());
        sendBroadcast(pushNotification);
    }
}
