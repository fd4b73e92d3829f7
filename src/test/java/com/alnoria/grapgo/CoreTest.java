/*
 * Exercises shared helpers under Robolectric against the stub server, started before each test.
 * The checks cover JSON reading and distance sorting, label lookup before and after
 * LauncherActivity stores labels, alert listeners set after showing, requests that fail, the state
 * list and half-hour picker of VexeActivity, and the repeating task timed on the paused main
 * looper.
 */
package com.alnoria.grapgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.general.files.HashMapComparator;
import com.general.files.UpdateFrequentTask;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.editBox.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The shared helpers (issue 3): JSON rules, labels, the alert, requests, the timer, the time picker. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Application app;

    /**
     * Runs before every test, so each one can make requests without its own setup.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.startStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void jsonRulesAndSorting() {
        // Action is "1" and z is "0", the two cases checkDataAvail is held to below: the first
        // passes, the second fails.
        String json = "{\"Action\":\"1\",\"n\":2,\"o\":{\"a\":\"b\"},\"arr\":[1],\"z\":\"0\"}";
        assertEquals("1", GeneralFunctions.getJsonValue("Action", json));
        // Non-string values come back as their JSON text, while a missing key, non-JSON text or
        // null all give an empty string.
        assertEquals("2", GeneralFunctions.getJsonValue("n", json));
        assertEquals("{\"a\":\"b\"}", GeneralFunctions.getJsonValue("o", json));
        assertEquals("[1]", GeneralFunctions.getJsonValue("arr", json));
        assertEquals("", GeneralFunctions.getJsonValue("missing", json));
        assertEquals("", GeneralFunctions.getJsonValue("Action", "not json"));
        assertEquals("", GeneralFunctions.getJsonValue("Action", null));
        assertTrue(GeneralFunctions.checkDataAvail("Action", json));
        assertFalse(GeneralFunctions.checkDataAvail("z", json));
        assertFalse(GeneralFunctions.checkDataAvail("missing", json));
        // A bare value that is not an object fails the check as well.
        assertFalse(GeneralFunctions.checkDataAvail("Action", "1"));

        // ThuexeFragment sorts drivers by distance: numbers compare as numbers, a missing value goes last.
        List<HashMap<String, String>> drivers = new ArrayList<>();
        for (String d : new String[]{"10.5", null, "9.2"}) {
            HashMap<String, String> m = new HashMap<>();
            if (d != null) {
                m.put("DIST_TO_PICKUP", d);
            }
            drivers.add(m);
        }
        // The expected order proves numeric comparison: as strings, 10.5 would come before 9.2
        // because 1 sorts below 9; the map without the key ends last.
        Collections.sort(drivers, new HashMapComparator("DIST_TO_PICKUP"));
        assertEquals(Arrays.asList("9.2", "10.5", null),
                Arrays.asList(drivers.get(0).get("DIST_TO_PICKUP"), drivers.get(1).get("DIST_TO_PICKUP"),
                        drivers.get(2).get("DIST_TO_PICKUP")));

        MaterialEditText field = new MaterialEditText(app);
        // setErrorFields returns false and leaves the message as the field's error.
        assertFalse(Utils.setErrorFields(field, "Bắt buộc"));
        assertEquals("Bắt buộc", String.valueOf(field.getError()));
    }

    @Test
    public void labelFallbackAfterLauncherStoresLabels() {
        GeneralFunctions gf = new GeneralFunctions(app);
        // Before any labels are stored, lookup falls back to the given default.
        assertEquals("OK", gf.retrieveLangLBl("OK", "LBL_BTN_OK_TXT"));
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The launch stores LanguageLabels from the stub server asynchronously, so the test polls
        // until the value is non-empty.
        TestHost.waitUntil(() -> !gf.retrieveValue("LanguageLabels").equals(""));
        assertEquals("Đồng ý", gf.retrieveLangLBl("OK", "LBL_BTN_OK_TXT"));
        // A key absent from the stored labels still returns its default.
        assertEquals("Mặc định", gf.retrieveLangLBl("Mặc định", "LBL_NO_SUCH_KEY"));
    }

    @Test
    public void alertButtonsReadListenerAtClickTime() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // notifyRestartApp shows the alert itself; callers set the listener afterwards.
        GenerateAlertBox box = new GeneralFunctions(act).notifyRestartApp("T", "M");
        // Registered after the dialog is already showing; the recorded click proves the button
        // reads the listener when clicked.
        box.setBtnClickList(clicks::add);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        box.closeAlertBox();
        // A second close must not throw.
        box.closeAlertBox();

        GenerateAlertBox two = new GenerateAlertBox(act);
        two.setContentMessage("T", "M");
        two.setPositiveBtn("Có");
        two.setNegativeBtn("Không");
        two.showAlertBox();
        two.setBtnClickList(clicks::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        two.closeAlertBox();
        // The positive button reported 1 and the negative 0, in click order.
        assertEquals(Arrays.asList(1, 0), clicks);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedRequestsGiveNull() {
        // Port 1 has no listener, so the connection fails; the second URL reaches the stub server
        // on a path it does not serve.
        for (String url : new String[]{"http://127.0.0.1:1/", "http://127.0.0.1:" + TestHost.PORT + "/no-such-page"}) {
            // A sentinel the callback overwrites, so the wait ends even when the result is null.
            String[] got = {"unset"};
            ExecuteWebServerUrl req = new ExecuteWebServerUrl(app, url, true);
            req.setDataResponseListener(r -> got[0] = r);
            req.execute();
            TestHost.waitUntil(() -> !"unset".equals(got[0]));
            assertTrue(url, got[0] == null || got[0].equals(""));
        }
    }

    @Test
    public void vexeStatesArriveAndHalfHourPickerIndex() {
        VexeActivity act = Robolectric.buildActivity(VexeActivity.class).setup().get();
        AutoCompleteTextView from = act.findViewById(R.id.txt_from);
        // stateList: six seeded states, each listed under both names.
        TestHost.waitUntil(() -> from.getAdapter().getCount() == 12);
        // The accented name comes first, then the plain one.
        assertEquals("Hà Nội", from.getAdapter().getItem(0));
        assertEquals("Ha Noi", from.getAdapter().getItem(1));

        act.findViewById(R.id.tv_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker hour = dialog.findViewById(Resources.getSystem().getIdentifier("hour", "id", "android"));
        NumberPicker minute = dialog.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        // The minute column offers only 00 and 30, so its index runs 0 to 1 and index 1 means 30.
        assertEquals(Arrays.asList("00", "30"), Arrays.asList(minute.getDisplayedValues()));
        assertEquals(1, minute.getMaxValue());
        hour.setValue(9);
        minute.setValue(1);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hour 9 with minute index 1 reads back as 9:30, with no leading zero on the hour.
        assertEquals("9:30", ((TextView) act.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void frequentTaskFiresAfterIntervalUntilStopped() {
        int[] runs = {0};
        UpdateFrequentTask task = new UpdateFrequentTask(1000);
        task.setTaskRunListener(() -> runs[0]++);
        task.startRepeatingTask();
        // With the looper paused, time moves only when idled: nothing runs at 999 ms, so the first
        // run comes after the full interval rather than at start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, runs[0]);
        task.stopRepeatingTask();
        // Five more intervals' worth of time after stopping adds no run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, runs[0]);
    }
}
