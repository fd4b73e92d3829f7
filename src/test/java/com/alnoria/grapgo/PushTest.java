/*
 * Pushes are fed through the two messaging services, and the test checks the notifications,
 * dialogs, broadcasts and screens they lead to. In setUp the stub server is reset, member 1's
 * profile from a LoginWithPhoneNumber answer is stored, and the launcher and then the screen it
 * starts are launched, so a home screen is in front before any push arrives. The helpers fcm and
 * gcm build one message, hand it directly to a newly created service, and run the main looper for
 * a while. notificationTexts, broadcasts and notification then read back what the app posted or
 * what the stub server stored.
 */
package com.alnoria.grapgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Push messages handed to the registered services, the chat screen and the notification list. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Set in setUp from Robolectric and used for preferences, system services and the application
     * shadow that records starts and broadcasts.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server or reuses it, and reloads its seed data, so each test begins with
        // the same users, chats and notifications.
        TestHost.startStubServer();
        app = RuntimeEnvironment.getApplication();
        // The login answer's "message" field is the profile JSON. Storing it as User_Profile next
        // to iMemberId makes the launcher treat the user as signed in.
        String login = TestHost.call("LoginWithPhoneNumber", "vPhone", "0912345678", "vPhoneCode", "84");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("iMemberId", "1")
                .putString("User_Profile", new JSONObject(login).get("message").toString()).commit();
        // The README's start: the launcher stores the labels and opens home, which is then in front.
        TestHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher starts its next screen only after background work. The main looper is run
        // until an intent is queued, and that intent is then taken and launched.
        TestHost.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        TestHost.launch(TestHost.nextStarted());
    }

    @Test
    public void chatPushOpensConversationThatLoadsAndSends() throws Exception {
        // This photo is sent before the push. The conversation then loads three rows, and the
        // photo is the last one, at position 2.
        String img = "http://127.0.0.1:" + TestHost.PORT + "/img/a.png"; // a photo line in the conversation
        TestHost.call("sendChatMessage", "iUserId", "1", "idb", "driver_1", "tripId", "42", "msgType", "photo", "content", img);
        // "Chated" marks the payload as a chat. Text is what the notification and dialog show, and
        // fromId and tripId become the idb and tripId extras of the conversation screen.
        String chat = "{\"Message\":\"Chated\",\"Text\":\"Xin chào\",\"fromId\":\"driver_1\",\"tripId\":\"42\"}";
        fcm("message", chat);
        // Only one notification has been posted so far, so index 0 is this push's.
        assertEquals("Xin chào", notificationTexts().get(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bạn có 1 tin nhắn mới", shadowOf(dialog).getTitle().toString());
        assertEquals("Xin chào", shadowOf(dialog).getMessage().toString());
        // Tapping the positive button starts MesDetailActivity. The intent is read from the
        // application's queue and then launched by hand.
        yes(dialog);
        Intent open = TestHost.nextStarted();
        assertEquals(MesDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("driver_1", open.getStringExtra("idb"));
        assertEquals("42", open.getStringExtra("tripId"));

        MesDetailActivity mes = TestHost.launch(open);
        RecyclerView rv = mes.findViewById(R.id.mesRecyclerView);
        // The test waits for the row count and also for a bound holder at position 2, because the
        // photo row's inner list can only be reached through that holder.
        TestHost.waitUntil(() -> rv.getAdapter().getItemCount() == 3 && rv.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Tôi đang đến điểm đón, khoảng 5 phút nữa.", rowText(rv, 0));
        // Type 1 is the other side's line and type 0 is the user's own, which is also the type of
        // the line sent below.
        assertEquals(1, rv.getAdapter().getItemViewType(0));
        assertEquals(0, rv.getAdapter().getItemViewType(1));
        // A tapped photo opens in the web view.
        RecyclerView photos = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rscv_img);
        // The inner photo list binds its own holders, so the test waits until its first cell
        // exists before clicking it.
        TestHost.waitUntil(() -> photos.findViewHolderForAdapterPosition(0) != null);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_1).performClick();
        Intent web = TestHost.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(img, web.getStringExtra("url"));

        // Blank text is not sent; real text is stored, shown as the user's own line, and the box clears.
        EditText box = mes.findViewById(R.id.mesEditText);
        // Text made only of spaces is tried first. The counts of four rows and four stored chats
        // afterwards show that it added nothing.
        box.setText("   ");
        mes.findViewById(R.id.mesSendBtn).performClick();
        box.setText("Tôi ra ngay");
        mes.findViewById(R.id.mesSendBtn).performClick();
        // Three loaded rows plus the one sent make four, and the cleared box shows that the send
        // went through.
        TestHost.waitUntil(() -> rv.getAdapter().getItemCount() == 4 && box.getText().length() == 0);
        assertEquals(0, rv.getAdapter().getItemViewType(3));
        assertEquals(0, ShadowToast.shownToastCount());
        // The server's chats list now holds the seed line, the photo and the new text, with the
        // new line last.
        JSONArray chats = new JSONObject(TestHost.state()).getJSONArray("chats");
        assertEquals(4, chats.length());
        JSONObject last = chats.getJSONObject(3);
        assertEquals("Tôi ra ngay|passenger_1|driver_1|42|text", last.getString("content") + "|" + last.getString("fromID")
                + "|" + last.getString("toID") + "|" + last.getString("tripId") + "|" + last.getString("type"));

        // With the chat screen in front, a chat push only notifies.
        fcm("message", chat.replace("Xin chào", "Lần hai"));
        // The first listed notification now carries the second text.
        assertEquals("Lần hai", notificationTexts().get(0));
        // The same dialog object is still the latest one, so this push opened no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void systemPushOpensNotificationListThatPagesAndMarksRead() throws Exception {
        // The server's answer holds the payload it would push. Its "message" field is itself JSON
        // text with message and hidepopup.
        String payload = new JSONObject(TestHost.call("sendPushMessage", "iUserId", "1", "message", "Khuyến Mãi 1"))
                .getString("message");
        // Nineteen more pushes make twenty, so with the two seed rows the list holds 22 and the
        // first page of 20 is full.
        for (int i = 2; i <= 20; i++) {
            TestHost.call("sendPushMessage", "iUserId", "1", "message", "Khuyến Mãi " + i);
        }
        JSONObject data = new JSONObject(payload);
        // Message and hidepopup go in as separate data keys, as the server's payload splits them.
        fcm("message", data.getString("message"), "hidepopup", data.getString("hidepopup"));
        // The service stores the pushed text in lower case under mesnotif.
        assertEquals("khuyến mãi 1", PrefUtil.getString(app, "mesnotif", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tin nhắn từ hệ thống", shadowOf(dialog).getTitle().toString());
        assertEquals("Khuyến Mãi 1", shadowOf(dialog).getMessage().toString());
        yes(dialog);
        Intent open = TestHost.nextStarted();
        assertEquals(NotiActivity.class.getName(), open.getComponent().getClassName());

        NotiActivity noti = TestHost.launch(open);
        RecyclerView rv = noti.findViewById(R.id.notiRecyclerView);
        // The first page holds 20 rows, newest first, so row 0 is the twentieth message.
        TestHost.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals("Khuyến Mãi 20", rowTitle(rv, 0));
        // Scrolling to the end loads page 2 (the 2 seed rows) and drops the footer row.
        rv.smoothScrollToPosition(19);
        TestHost.waitUntil(() -> rv.getAdapter().getItemCount() == 22 && rv.getAdapter().getItemViewType(21) == 0);
        assertEquals("Chào mừng bạn đến với GrapGo", noti.list.get(21).getTDepscription());
        // The last page reached: scrolling again loads nothing more.
        rv.smoothScrollToPosition(21);
        // This settles for a fixed time instead of waiting for a condition, because the check is
        // that nothing more arrives.
        TestHost.settle(1500);
        assertEquals(22, rv.getAdapter().getItemCount());

        // Scrolling back makes position 0 bound again, so its holder can be clicked.
        rv.scrollToPosition(0);
        TestHost.waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // The id is read before the click so the server's record can be found afterwards.
        String id = noti.list.get(0).getiNotiId();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // isRead is stored as a string. notification returns an empty object when no id matches,
        // so optString gives "" and the wait keeps polling.
        TestHost.waitUntil(() -> "true".equals(notification(id).optString("isRead")));
        assertEquals("Khuyến Mãi 20", notification(id).getString("tMessage"));
        // The neighbouring row stays unread, so only the clicked notification changes.
        assertEquals("false", notification(noti.list.get(1).getiNotiId()).getString("isRead"));
    }

    @Test
    public void gcmPayloadsNotifyFromLabelsAndBroadcast() throws Exception {
        // driverName D and vRideNo 42 fill the label text, giving the string checked below.
        gcm("{\"MsgType\":\"TripEnd\",\"driverName\":\"D\",\"vRideNo\":\"42\"}");
        String end = "Tài xế(D) đã hoàn thành chuyến #42";
        assertTrue(notificationTexts().contains(end));
        // The whole JSON is also broadcast under driver_message_arrived_intent_key.
        assertEquals("TripEnd", new JSONObject(lastBroadcast(CommonUtilities.driver_message_arrived_intent_action)
                .getStringExtra(CommonUtilities.driver_message_arrived_intent_key)).getString("MsgType"));
        // A snapshot is taken so the next push can be shown to add no notification.
        List<String> texts = notificationTexts();
        // An accepted request is broadcast but posts nothing.
        gcm("{\"MsgType\":\"CabRequestAccepted\",\"driverName\":\"F\",\"vRideNo\":\"8\"}");
        assertEquals(texts, notificationTexts());
        assertTrue(lastBroadcast(CommonUtilities.driver_message_arrived_intent_action)
                .getStringExtra(CommonUtilities.driver_message_arrived_intent_key).contains("CabRequestAccepted"));

        // Plain text: broadcast once per new text, notified, and its dialog opens the notification list.
        gcm("Bảo trì hệ thống");
        // The same text is pushed twice, and the single passenger_message broadcast shows that the
        // repeat was dropped.
        gcm("Bảo trì hệ thống");
        assertEquals(1, broadcasts(CommonUtilities.passenger_message).size());
        assertTrue(notificationTexts().contains("Bảo trì hệ thống"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bảo trì hệ thống", shadowOf(dialog).getMessage().toString());
        yes(dialog);
        // The positive button of the plain-text dialog starts NotiActivity.
        assertEquals(NotiActivity.class.getName(), TestHost.nextStarted().getComponent().getClassName());
        // The sender's hidepopup "false" (push data is text) gives the plain dialog, which opens nothing.
        gcm("Bảo trì lần hai", "hidepopup", "false");
        // The extra's string value is copied into the preferences under hidepopup.
        assertEquals("false", PrefUtil.getString(app, "hidepopup", ""));
        yes(ShadowAlertDialog.getLatestAlertDialog());
        // Null means that the dialog's button started no activity.
        assertNull(TestHost.nextStarted());

        // With the screen off, a chat push's dialog shows the driver's text.
        shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
        gcm("{\"Message\":\"Chated\",\"Text\":\"Xin chào\",\"fromId\":\"driver_1\"}");
        assertEquals("Xin chào", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void fcmLocationUpdatesAreRebroadcastAndServicesRegistered() throws Exception {
        // The LocationUpdate keys sit directly in the data, not inside "message". They come back
        // as one JSON string under firebase_mess.
        fcm("MsgType", "LocationUpdate", "vLatitude", "10.77");
        Intent b = lastBroadcast(CommonUtilities.firebase_mess);
        assertEquals("10.77", new JSONObject(b.getStringExtra(CommonUtilities.firebase_mess)).getString("vLatitude"));
        // A location update posts no notification.
        assertTrue(notificationTexts().isEmpty());
        // Each pair is an intent action and the service class that the manifest must register for
        // it.
        for (String[] s : new String[][]{{"com.google.firebase.MESSAGING_EVENT", "MyFirebaseMessagingService"},
                {"com.google.android.c2dm.intent.RECEIVE", "MyGcmListenerService"},
                {"com.google.android.gms.iid.InstanceID", "MyInstanceIDListenerService"}}) {
            // The first service resolved for the action in this package must be the named class.
            assertEquals(app.getPackageName() + "." + s[1], app.getPackageManager().queryIntentServices(
                    new Intent(s[0]).setPackage(app.getPackageName()), 0).get(0).serviceInfo.name);
        }
    }

    /**
     * Clicks the positive button, then runs the looper for 50 ms so that any start or handler it
     * posts takes effect.
     */
    private static void yes(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.settle(50);
    }

    /**
     * Arguments alternate between key and value. An odd count throws when kv[i + 1] is read past
     * the end.
     */
    private void fcm(String... kv) {
        Bundle b = new Bundle();
        b.putString("from", "x");
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        // A new service is created for each message and onMessageReceived is called on it
        // directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        TestHost.settle(100);
    }

    /**
     * The message text always goes under "message". Further key/value pairs become extras as well.
     */
    private void gcm(String message, String... kv) {
        Intent data = new Intent().putExtra("from", "x").putExtra("message", message);
        for (int i = 0; i < kv.length; i += 2) {
            data.putExtra(kv[i], kv[i + 1]);
        }
        // startCommand passes the intent to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MyGcmListenerService.class, data).create().startCommand(0, 1);
        TestHost.settle(100);
    }

    /**
     * Reads the EXTRA_TEXT of each posted notification. A notification without text yields "null"
     * through String.valueOf.
     */
    private List<String> notificationTexts() {
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return out;
    }

    /**
     * Filters every broadcast the application has sent since the test began, keeping those with
     * this action, in the order they were sent.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    private Intent lastBroadcast(String action) {
        List<Intent> l = broadcasts(action);
        // Fails with the action as the message when nothing was broadcast with it.
        assertTrue(action, !l.isEmpty());
        return l.get(l.size() - 1);
    }

    private static String rowText(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_data)).getText().toString();
    }

    private static String rowTitle(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Looks the notification up by iNotiId in the server's current state, and returns an empty
     * object when no record matches.
     */
    private static JSONObject notification(String id) {
        try {
            JSONArray all = new JSONObject(TestHost.state()).getJSONArray("notifications");
            for (int i = 0; i < all.length(); i++) {
                if (id.equals(all.getJSONObject(i).getString("iNotiId"))) {
                    return all.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped so that this helper can be used inside waitUntil
            // lambdas.
            throw new RuntimeException(e);
        }
        return new JSONObject();
    }
}
