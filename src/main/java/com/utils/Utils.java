/*
 * Static helpers for logging, reading the app version, checking MaterialEditText fields,
 * formatting dates, hiding the keyboard and posting notifications. Both generateNotification
 * methods go through notify. Each uses its own channel and its own id, so a new general message
 * replaces the previous general notification and never a chat one.
 */
package com.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alnoria.grapgo.R;
import com.general.files.GeneralFunctions;
import com.general.files.MyApp;
import com.view.editBox.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /** Date pattern of the server's texts. */
    public static String OriginalDateFormate = "yyyy-MM-dd HH:mm:ss";
    /** Date pattern shown to the user. */
    public static String DateFormateVN = "HH:mm dd/MM/yyyy";

    /**
     * Used both as the notification id and as the PendingIntent request code, so each kind keeps
     * one notification and one pending intent.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int CHAT_NOTIFICATION_ID = 2;

    public static void printLog(String tag, String msg) {
        // The concatenation turns a null message into the text "null" instead of failing.
        Log.d(tag, "" + msg);
    }

    public static void runGC() {
        System.gc();
    }

    /** The app's version name, "" when it cannot be read. */
    public static String getAppVersion() {
        try {
            Context context = MyApp.getAppContext();
            // Needs MyApp.onCreate to have run first; a missing context or missing package info
            // lands in the catch and returns "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The text without any whitespace, "" for none. */
    public static String removeWithSpace(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "");
    }

    public static boolean checkText(String text) {
        // Whitespace-only text counts as empty, so "  " gives false.
        return text != null && !text.trim().equals("");
    }

    public static boolean checkText(MaterialEditText editText) {
        return checkText(getText(editText));
    }

    public static String getText(MaterialEditText editText) {
        return editText.getText().toString();
    }

    /** Shows the error on the field and returns false. */
    public static boolean setErrorFields(MaterialEditText editText, String error) {
        editText.setError(error);
        return false;
    }

    /** Makes the field display only. */
    public static void removeInput(MaterialEditText editText) {
        editText.setInputType(InputType.TYPE_NULL);
        // Clearing the key listener and both focus flags stops the field from taking focus or key
        // input.
        editText.setKeyListener(null);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    public static String convertDateToFormat(String pattern, Date date) {
        // Locale.US keeps digits and month names the same whatever the device language is.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token to close the
            // keyboard against.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Posts a system notification with the text; tapping it opens the app. */
    public static void generateNotification(Context context, String message) {
        notify(context, "grapgo_general", "Thông báo", NOTIFICATION_ID, message);
    }

    /** Posts the chat notification: a chat payload's "Text", or the text as it is. */
    public static void generateNotification1(Context context, String message) {
        // When the message has no Text field, this is empty and the whole message is shown
        // instead.
        String text = GeneralFunctions.getJsonValue("Text", message);
        notify(context, "grapgo_chat", "Tin nhắn", CHAT_NOTIFICATION_ID, text.isEmpty() ? message : text);
    }

    private static void notify(Context context, String channelId, String channelName, int id, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8 on. Creating one that already exists is allowed
            // and keeps its first settings.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            // An empty intent still lets the PendingIntent be built when the package has no launch
            // intent.
            intent = new Intent();
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
