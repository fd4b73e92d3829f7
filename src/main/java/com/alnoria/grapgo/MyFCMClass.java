/*
 * Relays every incoming Firebase message to the app's own receivers. The data map is turned into a
 * JSON string and broadcast under the CommonUtilities.firebase_mess action and extra key, with no
 * other local handling.
 */
package com.alnoria.grapgo;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.utils.CommonUtilities;

import org.json.JSONObject;

public class MyFCMClass extends FirebaseMessagingService{
    private final String TAG = "MainActivity";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //JSON data from firebase is in remoteMessage.getData().
        if (remoteMessage.getData().size() > 0) {
            Log.i(TAG, "Data: " + remoteMessage.getData());
        }
        Intent pushNotification = null;
        pushNotification = new Intent(CommonUtilities.firebase_mess);
        // An empty data map is still broadcast, as the string "{}".
        JSONObject json = new JSONObject(remoteMessage.getData());
        pushNotification.putExtra(CommonUtilities.firebase_mess,json.toString());
        // setPackage limits delivery to receivers in this app's package.
        pushNotification.setPackage(getPackageName());
        sendBroadcast(pushNotification);

    }



}
