/*
 * The test books bus tickets and limousine seats against the stub server, on a fixed 360x760 dp
 * screen. VexeActivity collects the origin, destination, date, time and count, and starts
 * DatXeActivity with them as string extras. DatXeActivity lists trips, keeps one of them chosen
 * and books it, and the booked ticket then appears in HistoryActivity. SelectedDayLimoActivity
 * lists a day's slots in a grid; tapping a slot opens the "Seat Frag" dialog, and the seats picked
 * there are booked and read back from the server's slot state. The helpers click and settle after
 * each tap, wait for and check the next started screen, and keep the limousine controller in shown
 * for the recreate test.
 */
package com.alnoria.grapgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On a common phone size: bus tickets (VexeActivity, DatXeActivity, history) and limousine seats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TicketTest {
    Application app;

    @Before
    public void signIn() throws Exception {
        TestHost.startStubServer();
        app = RuntimeEnvironment.getApplication();
        // Signs in as member 1 with the profile the stub server returns for the seeded phone
        // number.
        String profile = new JSONObject(TestHost.call("LoginWithPhoneNumber", "vPhone", "0912345678")).get("message").toString();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("iMemberId", "1").putString("User_Profile", profile).commit();
    }

    @Test
    public void ticketFromHomeTileIsBookedWithShownCountAndListedInHistory() throws Exception {
        // Home is built directly rather than through the launcher, and the short settle lets its
        // tiles load.
        ContentActivity home = Robolectric.buildActivity(ContentActivity.class).setup().get();
        TestHost.settle(300);
        tap(home.findViewById(R.id.ll_limousine));
        VexeActivity vexe = Robolectric.buildActivity(VexeActivity.class, started(VexeActivity.class)).setup().windowFocusChanged(true).get();
        // The states come from the server. The count of 12 shows that the list has fully loaded.
        TestHost.waitUntil(() -> vexe.adapterStates.getCount() == 12);
        // "Ha Noi" matches exactly one state, which is later sent as iStateFromId 1. The prefix
        // "Hải" completes to "Hải Phòng", sent as id 2.
        pickState(vexe.findViewById(R.id.txt_from), "Ha Noi");
        pickState(vexe.findViewById(R.id.txt_to), "Hải");
        // This calendar (Widget.Holo.Light.CalendarView) reports a day set on it to its change listener, as it does a tapped day.
        ((CalendarView) vexe.findViewById(R.id.calendar)).setDate(new GregorianCalendar(2027, 0, 5).getTimeInMillis());
        // A picked time goes straight on; a full hour re-picked after a half hour is the one sent and shown.
        for (int[] pick : new int[][]{{18, 1}, {19, 0}}) {
            // Each confirmed pick starts DatXeActivity at once, and started takes that intent off
            // the queue.
            tap(vexe.findViewById(R.id.tv_time));
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(pick[0], pick[1]);
            tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
            // A second value of 1 means half past: {18, 1} expects "2027-01-05 18:30" and {19, 0}
            // expects "2027-01-05 19:00".
            assertEquals("2027-01-05 " + pick[0] + (pick[1] == 1 ? ":30" : ":00"), started(DatXeActivity.class).getStringExtra("scheduleDate"));
        }
        assertEquals("19:00", text(vexe.findViewById(android.R.id.content), R.id.tv_time));
        // Two increases from the default of 1 give 3 tickets, and tv_next then starts
        // DatXeActivity.
        tap(vexe.findViewById(android.R.id.content), R.id.increase_button, R.id.increase_button, R.id.tv_next);
        Intent datXe = started(DatXeActivity.class);
        StringBuilder sent = new StringBuilder();
        for (String key : new String[]{"iStateFromId", "iStateToId", "iStateFrom", "iStateTo", "quantity", "scheduleDate"}) {
            sent.append(datXe.getStringExtra(key)).append('|');
        }
        // The six extras are joined with bars and matched against one pattern.
        assertTrue(sent.toString(), sent.toString().matches("1\\|2\\|Ha Noi\\|Hải Phòng\\|3\\|2027-01-05 19:00\\|"));

        DatXeActivity act = TestHost.launch(datXe);
        RecyclerView rv = act.findViewById(R.id.rv_datxe);
        // This route has one trip on that day.
        TestHost.waitUntil(() -> rv.getChildCount() == 1);
        View card = act.findViewById(R.id.cardview);
        assertEquals("3", text(card, R.id.tv_ticket_quantity));
        tap(rv.getChildAt(0));
        // Three tickets show 450,000, or 150,000 each. After one decrease the server stores 2
        // tickets and a fare of 300000.0, which is 2 × 150,000.
        assertEquals("450,000 đ", text(card, R.id.tv_money));
        tap(card, R.id.decrease_button, R.id.ride_now_btn);
        assertEquals("2", text(card, R.id.tv_ticket_quantity));
        // Booking runs in the background, and its answer shows an alert.
        TestHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        JSONObject ticket = new JSONObject(TestHost.state()).getJSONArray("tickets").getJSONObject(0);
        assertEquals("2|101|300000.0", ticket.getString("iTicketQuantity") + "|" + ticket.getString("iDriverId") + "|" + ticket.getString("iFare"));
        android.app.AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The alert cannot be cancelled, so its button is the only way on, and that button returns
        // home.
        assertFalse(shadowOf(done).isCancelable());
        tap(done.getButton(DialogInterface.BUTTON_POSITIVE));

        home = TestHost.launch(started(ContentActivity.class));
        TestHost.settle(300);
        tap(home.findViewById(R.id.historyArea));
        ListView list = TestHost.launch(started(HistoryActivity.class)).findViewById(R.id.list_search);
        TestHost.waitUntil(() -> list.getAdapter().getCount() == 1);
        String row = list.getAdapter().getItem(0).toString();
        // The history row's text holds the route and the ticket count.
        assertTrue(row, row.contains("Hà Nội → Hải Phòng") && row.contains("2 vé"));
    }

    /** A missing end names itself; a day with two trips moves the choice mark; the count keeps >= 1; an empty route says so. */
    @Test
    public void routeFormRulesAndTripChoice() throws Exception {
        // Opened after 22:00, the default time two hours on is the next day's: the label shows its hour, the calendar that day.
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes the local hour 22. For example, UTC hour 5 gives (22-5+36)%24-12 = -7,
        // and 05:00 GMT is 22:00 at GMT-07:00. The +36 keeps the left operand positive, and the
        // result stays between -12 and +11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (22 - utcHour + 36) % 24 - 12)));
        try {
            // The screen is built while the shifted zone is the default, so its default time is
            // two hours after 22:xx, on the next day.
            VexeActivity late = Robolectric.buildActivity(VexeActivity.class).setup().get();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(((CalendarView) late.findViewById(R.id.calendar)).getDate());
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            // The day of year and the time label are compared as one string, so one failure shows
            // both values.
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR) + " 0:00", day.get(Calendar.DAY_OF_YEAR) + " " + text(late.findViewById(android.R.id.content), R.id.tv_time));
        } finally {
            // Restores the zone so that later tests run in the default one.
            TimeZone.setDefault(zone);
        }

        VexeActivity vexe = Robolectric.buildActivity(VexeActivity.class).setup().windowFocusChanged(true).get();
        TestHost.waitUntil(() -> vexe.adapterStates.getCount() == 12);
        // With no origin chosen, tv_next only shows a toast.
        tap(vexe.findViewById(R.id.tv_next));
        assertEquals("Vui lòng chọn điểm đi", ShadowToast.getTextOfLatestToast());
        // Once the origin is set, the missing destination gets its own message.
        pickState(vexe.findViewById(R.id.txt_from), "Hà");
        tap(vexe.findViewById(R.id.tv_next));
        assertEquals("Vui lòng chọn điểm đón", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.nextStarted());

        // Destination 2, on 2027-01-06, has two trips.
        DatXeActivity act = datXe("2");
        RecyclerView rv = act.findViewById(R.id.rv_datxe);
        TestHost.waitUntil(() -> rv.getChildCount() == 2);
        tap(rv.getChildAt(0));
        tap(rv.getChildAt(1));
        // Tapping the second trip clears the first trip's isChoose.
        assertEquals("false|true", act.listDatxe.get(0).get("isChoose") + "|" + act.listDatxe.get(1).get("isChoose"));
        View card = act.findViewById(R.id.cardview);
        tap(card, R.id.decrease_button);
        // The count stays at 1, and the money shows one ticket at the chosen trip's price.
        assertEquals("1 120,000 đ", text(card, R.id.tv_ticket_quantity) + " " + text(card, R.id.tv_money));

        DatXeActivity none = datXe("5");
        // The no-service text appears and the list is hidden for destination 5.
        TestHost.waitUntil(() -> none.findViewById(R.id.tv_no_service).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.rv_datxe).getVisibility());
    }

    @Test
    public void twoSeatsPickedAndBookedAreTakenOnNextLoad() throws Exception {
        SelectedDayLimoActivity act = limo();
        GridView grid = act.findViewById(R.id.gvTimeLimousine);
        // The first slot is 06:00 with all nine seats free.
        assertEquals("06:00 Còn lại 9/9 chỗ", text(grid.getChildAt(0), R.id.timeTitle) + " " + text(grid.getChildAt(0), R.id.remainingAmount));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, grid.getChildAt(0).findViewById(R.id.selectedAmount).getLayoutParams().height);
        ((Spinner) act.findViewById(R.id.spinnerQuantily)).setSelection(1);
        tap(openSlot(act, grid), R.id.seat1, R.id.seat2, R.id.btnOk);
        // After a successful booking, the negative button starts MainActivity and finishes this
        // screen.
        tap(bookingAlert("thành công").getButton(DialogInterface.BUTTON_NEGATIVE));
        started(MainActivity.class);
        assertTrue(act.isFinishing());

        GridView again = limo().findViewById(R.id.gvTimeLimousine);
        // A fresh load shows the 07:30 slot with the two booked seats gone.
        assertEquals("Còn lại 7/9 chỗ", text(again.getChildAt(1), R.id.remainingAmount));
        JSONObject slot = slot0730();
        // The booked seats hold a non-zero value, and a free seat holds 0.
        assertEquals("07:30 1|1|0", slot.getString("vTitle") + " " + slot.getInt("seat1") + "|" + slot.getInt("seat2") + "|" + slot.getInt("seat3"));
    }

    /** Too few seats in a slot, a taken seat, too few picked, a full pick, and a seat taken meanwhile (server answers 0). */
    @Test
    public void seatPickMessagesAndTakenSeatAtServer() throws Exception {
        // Seats 1 and 2 are booked first, which leaves seven free at 07:30.
        TestHost.call("ScheduleARide", "iUserId", "1", "date", "2027-1-5", "vTitle", "07:30", "iSeat1", "1", "iSeat2", "1");
        SelectedDayLimoActivity act = limo();
        GridView grid = act.findViewById(R.id.gvTimeLimousine);
        Spinner spinner = act.findViewById(R.id.spinnerQuantily);
        // Position 7 asks for more seats than the seven free, so tapping the slot gives the
        // too-few toast and opens no dialog.
        spinner.setSelection(7);
        TestHost.settle(100);
        // Item position 1 is the 07:30 slot.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("Chuyến xe này không đủ chỗ", ShadowToast.getTextOfLatestToast());
        assertNull(act.getFragmentManager().findFragmentByTag("Seat Frag"));

        spinner.setSelection(1);
        View seats = openSlot(act, grid);
        tap(seats, R.id.seat1);
        assertEquals("Ghế này đã có người", ShadowToast.getTextOfLatestToast());
        // The second tap on seat 3 unpicks it, so OK is pressed with nothing picked. The next two
        // taps then fill the two-seat pick.
        tap(seats, R.id.seat3, R.id.seat3, R.id.btnOk);
        assertEquals("Bạn chưa chọn đủ ghế", ShadowToast.getTextOfLatestToast());
        tap(seats, R.id.seat4, R.id.seat5);
        assertEquals("Bạn đã chọn đủ ghế", ShadowToast.getTextOfLatestToast());

        // Another user takes seat 4 after it was picked, so the booking fails and the alert title
        // mentions 4.
        TestHost.call("ScheduleARide", "iUserId", "2", "date", "2027-1-5", "vTitle", "07:30", "iSeat4", "2");
        tap(seats, R.id.btnOk);
        AlertDialog alert = bookingAlert("4");
        assertEquals("Chọn Lại", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        tap(alert.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Picking again restarts SelectedDayLimoActivity without SELECTED_DAY.
        assertFalse(started(SelectedDayLimoActivity.class).hasExtra("SELECTED_DAY"));
        JSONObject slot = slot0730();
        // Seat 3 stays free and seat 4 holds the other booking, so the failed pick stored nothing.
        assertEquals("0|2", slot.getInt("seat3") + "|" + slot.getInt("seat4"));
    }

    /** A seat dialog that the system recreates (as on rotation) still knows its slot's seats. */
    @Test
    public void seatDialogComesBackWithItsSeats() throws Exception {
        // Seat 1 is booked first so that the recreated dialog has a taken seat to report.
        TestHost.call("ScheduleARide", "iUserId", "1", "date", "2027-1-5", "vTitle", "07:30", "iSeat1", "1");
        SelectedDayLimoActivity act = limo();
        openSlot(act, act.findViewById(R.id.gvTimeLimousine));
        // Recreates the activity through its controller, as rotation would.
        shown.recreate();
        TestHost.settle(300);
        // The dialog is looked up in the recreated activity's fragment manager. Its taken-seat
        // toast shows that it kept its slot's seats.
        tap(((DialogFragment) shown.get().getFragmentManager().findFragmentByTag("Seat Frag")).getDialog().getWindow().getDecorView(), R.id.seat1);
        assertEquals("Ghế này đã có người", ShadowToast.getTextOfLatestToast());
    }

    private static JSONObject slot0730() throws Exception {
        // The day's slots are keyed by date, and index 1 is 07:30.
        return new JSONObject(TestHost.state()).getJSONObject("slots").getJSONArray("2027-01-05").getJSONObject(1);
    }

    /** Clicks the view, or the views with these ids under it, running the main looper after each. */
    private static void tap(View root, int... ids) {
        // With no ids, a single pass clicks root itself.
        for (int i = 0; i < Math.max(1, ids.length); i++) {
            (ids.length == 0 ? root : root.findViewById(ids[i])).performClick();
            TestHost.settle(50);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next screen started, checked to be that one. */
    private static Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent. Each poll takes one started
        // intent, so the intent checked is the next one.
        TestHost.waitUntil(() -> (next[0] = TestHost.nextStarted()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Types a prefix matching one state and picks it from the dropdown (as with the keyboard). */
    private static void pickState(AutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        // Waits until the filter has left one match.
        TestHost.waitUntil(() -> field.getAdapter().getCount() == 1);
        // The host reports the window GONE, so the filter skips its own showDropDown.
        field.showDropDown();
        TestHost.settle(100);
        field.setListSelection(0);
        // Completion takes the selected entry, replacing the typed prefix with the state's full
        // name.
        field.performCompletion();
    }

    /** DatXeActivity as VexeActivity opens it, from Hà Nội on 2027-01-06: two trips to Hải Phòng (2), none to Thanh Hóa (5). */
    private DatXeActivity datXe(String to) throws Exception {
        // The extras are strings, as VexeActivity sends them.
        return TestHost.launch(new Intent(app, DatXeActivity.class).putExtra("iStateFromId", "1").putExtra("iStateToId", to)
                .putExtra("scheduleDate", "2027-01-06 08:00").putExtra("quantity", "1"));
    }

    /** The screen as CabSelectionFragment.book() opens it (map extras left out), on 2027-01-05 as its date picker sets it. */
    private ActivityController<SelectedDayLimoActivity> shown;

    private SelectedDayLimoActivity limo() throws Exception {
        Intent i = new Intent(app, SelectedDayLimoActivity.class).putExtra("getPickUpAddress", "Hoàn Kiếm").putExtra("getDestAddress", "Lê Chân")
                .putExtra("nullreqPickUpFrag", true).putExtra("SELECTED_DAY", 5).putExtra("SELECTED_MONTH", 0).putExtra("SELECTED_YEARNOW", 2027);
        // The controller is kept so that the recreate test can rebuild this same screen.
        shown = Robolectric.buildActivity(SelectedDayLimoActivity.class, i).setup();
        SelectedDayLimoActivity act = shown.get();
        GridView grid = act.findViewById(R.id.gvTimeLimousine);
        // The test waits for the 8 slots and for at least two rendered cells, so that
        // getChildAt(1) exists.
        TestHost.waitUntil(() -> grid.getAdapter().getCount() == 8 && grid.getChildCount() > 1);
        return act;
    }

    /** Taps the 07:30 slot and returns the seat dialog's view. */
    private static View openSlot(Activity act, GridView grid) {
        TestHost.settle(100);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TestHost.waitUntil(() -> act.getFragmentManager().findFragmentByTag("Seat Frag") != null);
        // The seat ids are found under the dialog's decor view.
        return ((DialogFragment) act.getFragmentManager().findFragmentByTag("Seat Frag")).getDialog().getWindow().getDecorView();
    }

    /** The booking result dialog of SelectedDayLimoActivity, once its message contains that text. */
    private static AlertDialog bookingAlert(String contains) {
        // Polls until the latest dialog has a message view and a title containing the text. The
        // dialog is returned as the support AlertDialog.
        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mesasgeTxt) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titleTxt).contains(contains));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
