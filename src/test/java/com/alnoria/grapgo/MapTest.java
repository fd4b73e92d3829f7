/*
 * Drives MainActivity under Robolectric with shadowed MapView and Geocoder: FakeMaps.last holds
 * the markers and polylines the screen draws, and ShadowFedGeocoder returns the addresses in its
 * fed list. setUp signs in through the local server, saves the profile and the language labels,
 * grants fine location and sets a last known GPS fix, so each started screen has a pickup point.
 * feed() decides what the next geocoding returns, moveMap() moves the camera so the screen reacts,
 * and search() with answer() carries a SearchActivity started for a result back into MainActivity
 * by hand. The ride requests the app sends are read back from the server's state.
 */
package com.alnoria.grapgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.general.files.GeneralFunctions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.stubhost.FakeMaps;
import com.stubhost.ShadowFedGeocoder;
import com.stubhost.ShadowMapView;
import com.utils.PrefUtil;
import com.zalnevan.ThuexeFragment;

import org.json.JSONArray;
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

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

/** The map screen (header, search, pins, ride panel), car rent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMapView.class, ShadowFedGeocoder.class})
public class MapTest {
    // Address text expected for the starting fix, and also returned by the first saved address; it
    // is not fed to the geocoder in setUp.
    private static final String GA = "Ga Hà Nội, 120 Lê Duẩn, Hoàn Kiếm, Hà Nội";
    private final Application app = RuntimeEnvironment.getApplication();
    // Profile JSON from sign-in; the distance tests save a changed copy of it, and the booking
    // extras are compared against it.
    private String profile;

    @Before
    public void setUp() throws Exception {
        TestHost.startStubServer();
        profile = GeneralFunctions.getJsonValue("message", TestHost.call("LoginWithPhoneNumber", "vPhone", "0912345678"));
        store(profile);
        // The server's language labels are saved so screens show the texts that the assertions
        // compare.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LanguageLabels",
                GeneralFunctions.getJsonValue("message", TestHost.call("getLanguageLabels", "vLang", "vi"))).commit();
        // The permission and the last known fix 21.02, 105.84 give each screen its starting
        // pickup, which the tests later expect back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(21.02);
        here.setLongitude(105.84);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
        // fed is static, so it is emptied for each test to keep one test's addresses out of the
        // next.
        ShadowFedGeocoder.fed.clear();
    }

    // Saves a profile with member id 1; the distance tests call it again with a changed copy
    // before starting the screen.
    private void store(String json) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("iMemberId", "1").putString("User_Profile", json).commit();
    }

    // Replaces all geocoder answers with one address at the given point; each lookup returns it
    // until the next feed or clear.
    private static void feed(double lat, double lng, String line) {
        Address a = new Address(Locale.ROOT);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setAddressLine(0, line);
        ShadowFedGeocoder.fed.clear();
        ShadowFedGeocoder.fed.add(a);
    }

    // Kept so the last test can destroy the screen while requests are being sent.
    private ActivityController<MainActivity> shown;

    private MainActivity start(String key, String value) {
        shown = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra(key, value)).setup();
        MainActivity act = shown.get();
        // Start-up counts as done once the header fragment exists and the pickup address is
        // filled; settle then lets remaining start-up work finish.
        TestHost.waitUntil(() -> act.getMainHeaderFrag() != null && !act.pickUpLocationAddress.isEmpty());
        TestHost.settle(800);
        return act;
    }

    private static void moveMap(MainActivity act, double lat, double lng) {
        // The camera move on the shadowed map is expected to make the screen look up the new
        // center, as pickup or as pin point.
        act.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        TestHost.settle(300);
    }

    // Header fields start SearchActivity or a subclass for a result; the type parameter lets the
    // car-rent helper take a SearchThueXeActivity without a cast.
    private static <T extends SearchActivity> T search(MainActivity act) throws Exception {
        return TestHost.launch(shadowOf(act).getNextStartedActivityForResult().intent);
    }

    private static void answer(MainActivity act, SearchActivity s) {
        assertTrue(s.isFinishing());
        // Robolectric does not pass results between activities by itself, so the finished search's
        // result code and intent are handed to MainActivity through receiveResult; the search must
        // already be finishing, which the assert checks first.
        shadowOf(act).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stub's route distance, drawn as one line. */
    private static void showsRoute(MainActivity act, String km) {
        // The distance label must show the expected text, and the map must hold exactly one
        // polyline.
        TestHost.waitUntil(() -> text(act.getWindow().getDecorView(), R.id.distanceTxt).equals(km));
        assertEquals(1, FakeMaps.last.polylines.size());
    }

    private static JSONArray requests() {
        try {
            // TestHost.state() is the server's data as JSON; its requests array lists each ride
            // request received. Checked exceptions are wrapped so the helper can run inside
            // waitUntil lambdas.
            return new JSONObject(TestHost.state()).getJSONArray("requests");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void headerFollowsMapAndSearchSetsDestination() throws Exception {
        MainActivity act = start("cartype", "sieure");
        var h = act.getMainHeaderFrag();
        // FakeMaps.last is the map of the latest screen; its marker list holds the driver pins.
        FakeMaps map = FakeMaps.last;
        assertEquals(GA, h.txtFrom.getText().toString());
        assertEquals(View.GONE, h.PbLoading.getVisibility());
        TestHost.waitUntil(() -> map.markers.size() == 2); // "sieure": drivers 1 and 5

        // The pickup follows the map to Hai Phong.
        feed(20.8587, 106.683, "Hai Phong");
        // The move looks up the new center, giving the fed line, and reloads drivers, leaving one
        // marker there.
        moveMap(act, 20.8587, 106.683);
        assertEquals("Hai Phong", h.txtFrom.getText().toString());
        TestHost.waitUntil(() -> map.markers.size() == 1);

        // A picked pickup suggestion fills the field without starting another search.
        h.txtFrom.performClick();
        SearchActivity from = search(act);
        from.findViewById(R.id.edt_from).requestFocus();
        ((EditText) from.findViewById(R.id.edt_from)).setText("van mieu");
        RecyclerView fromList = from.findViewById(R.id.list_search);
        TestHost.waitUntil(() -> {
            // Laying the list out by hand on each check makes it create row views for what the
            // adapter holds; without it getChildCount stays 0.
            fromList.layout(0, 0, 1000, 1000);
            return fromList.getChildCount() == 1;
        });
        // The task in flight before the pick is kept; the same object after the pick shows that
        // choosing a suggestion started no new web lookup.
        Object task = from.currentWebTask;
        fromList.getChildAt(0).findViewById(R.id.predictedRow).performClick();
        TestHost.settle(1000);
        assertSame(task, from.currentWebTask);

        h.txtTo.performClick();
        SearchActivity s = search(act);
        ((EditText) s.findViewById(R.id.search_et)).setText("van mieu");
        RecyclerView list = s.findViewById(R.id.list_search);
        TestHost.waitUntil(() -> {
            list.layout(0, 0, 1000, 1000);
            return list.getChildCount() == 1;
        });
        assertEquals("Văn Miếu - Quốc Tử Giám", text(list.getChildAt(0), R.id.mainAddress));
        list.getChildAt(0).findViewById(R.id.predictedRow).performClick();
        // Feeding before answer makes the lookup run on the result return this point for the
        // destination.
        feed(21.0293, 105.8355, "Van Mieu");
        answer(act, s);
        // destLocLatitude holds a string; 21.0293 comes from the fed address.
        assertEquals("21.0293", act.destLocLatitude);
        assertTrue(h.txtTo.getText().toString().startsWith("Văn Miếu - Quốc"));
        // Setting the destination draws the route and shows its distance.
        showsRoute(act, "117.0 km");
        assertTrue(map.markers.stream().anyMatch(m -> m.getPosition().latitude == 21.0293));

        // The first back removes the ride panel and clears the destination, without closing the
        // screen.
        act.onBackPressed();
        assertNull(act.getSupportFragmentManager().findFragmentById(R.id.bottomContainer));
        assertFalse(act.getDestinationStatus());

        ShadowFedGeocoder.fed.clear(); // saved: no geocoding
        h.txtTo.performClick();
        s = search(act);
        // The first saved address carries its own point, so nothing is asked of the geocoder.
        s.findViewById(R.id.addressArea1).performClick();
        answer(act, s);
        // Both the latitude 21.0245 and the GA text come from the saved address.
        assertEquals("21.0245" + GA, act.destLocLatitude + h.txtTo.getText());
        // With a destination set, the first back clears it and the screen stays; the second back,
        // with nothing left to clear, finishes it.
        act.onBackPressed();
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void pinsConfirmPointsAndPanelRowsWork() throws Exception {
        MainActivity act = start("cartype", "sieure");
        var h = act.getMainHeaderFrag();
        View root = act.getWindow().getDecorView();

        h.txtFrom.performClick();
        SearchActivity s = search(act);
        // Choosing by pin returns to the map with the pickup pin and the confirm button shown.
        s.findViewById(R.id.chooseByPin).performClick();
        answer(act, s);
        assertEquals(View.VISIBLE + "" + View.VISIBLE, act.imgSource.getVisibility() + "" + h.btnXacNhan.getVisibility());
        feed(21.0288, 105.8525, "Hoan Kiem");
        moveMap(act, 21.0288, 105.8525);
        assertEquals(21.02, act.getPickUpLocation().getLatitude(), 1e-9); // not before the confirm
        h.btnXacNhan.performClick();
        // Confirming sets the pickup and reloads the vehicle types, which the wait checks.
        TestHost.waitUntil(() -> act.loadAvailCabs.vehicleTypes.length() > 0);

        h.txtTo.performClick();
        s = search(act);
        s.findViewById(R.id.chooseByPin).performClick();
        answer(act, s);
        // For the destination pin, the pickup pin hides and the destination pin shows.
        assertEquals(View.VISIBLE + "" + View.GONE, act.imgDest.getVisibility() + "" + act.imgSource.getVisibility());
        feed(21.0293, 105.8355, "Van Mieu");
        moveMap(act, 21.0293, 105.8355);
        h.btnXacNhan.performClick();
        // Confirming the destination pin draws the route, here 2.3 km between the two fed points.
        showsRoute(act, "2.3 km");

        // Trip type: limousine ticket.
        root.findViewById(R.id.tripTypeArea).performClick();
        // Lets the trip-type dialog show before it is read as the latest dialog.
        TestHost.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.limousineArea).performClick();
        // Picking limousine saves the label and the second key "4" through PrefUtil, shows the
        // label, then opens the time dialog tagged TimeLimo with 8 slots.
        assertEquals("Vé xe Limousine", PrefUtil.getString(app, "key_trip_type", ""));
        assertEquals("4", PrefUtil.getString(app, "key_trip_type_second", ""));
        assertEquals("Vé xe Limousine", text(root, R.id.tripTypeTxt));
        TestHost.waitUntil(() -> act.getFragmentManager().findFragmentByTag("TimeLimo") != null);
        assertEquals(8, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvTimeLimousine)).getAdapter().getCount());

        root.findViewById(R.id.promoArea).performClick();
        TestHost.settle(200);
        Dialog promo = ShadowDialog.getLatestDialog();
        ((EditText) promo.findViewById(R.id.promocodeEditText)).setText(" GIAM10 ");
        // The entered code is trimmed before it shows in the promo row.
        promo.findViewById(R.id.positiveButton).performClick();
        assertEquals("GIAM10", text(root, R.id.promoTxt));

        root.findViewById(R.id.bookBtn).performClick();
        // With limousine chosen, booking opens SelectedDayLimoActivity with the ride's data as
        // extras.
        Intent book = TestHost.nextStarted();
        assertEquals(SelectedDayLimoActivity.class.getName(), book.getComponent().getClassName());
        StringBuilder got = new StringBuilder();
        // Each extra is printed in this order and joined by bars, so one string compares them all:
        // the confirmed pin points and addresses, cab type 2, the device time zone,
        // nullreqPickUpFrag true, Ride and the profile.
        for (String k : new String[]{"getPickUpAddress", "getPickUpLocationLAT", "getPickUpLocationLONG", "getDestAddress", "getDestLocLatitude",
                "getDestLocLongitude", "getSelectedCabTypeId", "selectedDateTimeZone", "nullreqPickUpFrag", "getCurrentCabGeneralType", "userProfileJson"}) {
            got.append(book.getExtras().get(k)).append('|');
        }
        assertEquals("Hoan Kiem|21.0288|105.8525|Van Mieu|21.0293|105.8355|2|" + TimeZone.getDefault().getID() + "|true|Ride|" + profile + "|", got.toString());
    }

    /** Where the geocoder finds no address, the map, the pickup pin and the destination pin keep the last text and take the point. */
    @Test
    public void pointsWithoutAnAddressKeepTheLastText() throws Exception {
        MainActivity act = start("cartype", "sieure");
        var h = act.getMainHeaderFrag();
        // No address is fed, so the move changes the pickup point while the text stays GA.
        moveMap(act, 21.0288, 105.8525);
        assertEquals(21.0288, act.getPickUpLocation().getLatitude(), 1e-9);
        assertEquals(GA, h.txtFrom.getText().toString());

        h.txtFrom.performClick();
        SearchActivity s = search(act);
        s.findViewById(R.id.chooseByPin).performClick();
        answer(act, s);
        moveMap(act, 21.0293, 105.8355);
        // Confirming a pin that has no address keeps the pickup text.
        h.btnXacNhan.performClick();
        assertEquals(GA, h.txtFrom.getText().toString());

        h.txtTo.performClick();
        s = search(act);
        s.findViewById(R.id.chooseByPin).performClick();
        answer(act, s);
        moveMap(act, 21.03, 105.84);
        h.btnXacNhan.performClick();
        // The destination pin without an address still takes the point.
        assertEquals("21.03", act.destLocLatitude);
    }

    /** The car-rent pickup: a saved address, geocoded as fed. */
    private static ThuexeFragment carRentAt(MainActivity act, double lat, double lng, String line) throws Exception {
        // The car-rent panel sits in bottomContainer; its from field opens SearchThueXeActivity
        // for a result.
        ThuexeFragment panel = (ThuexeFragment) act.getSupportFragmentManager().findFragmentById(R.id.bottomContainer);
        panel.getView().findViewById(R.id.txt_from).performClick();
        SearchThueXeActivity s = search(act);
        s.findViewById(R.id.addressArea1).performClick();
        // The saved row hands back its address text under the key souceaddress.
        assertEquals(GA, shadowOf(s).getResultIntent().getStringExtra("souceaddress"));
        // The fed point is what the panel's lookup of that text returns, so the same saved row can
        // place the pickup wherever a test needs.
        feed(lat, lng, line);
        answer(act, s);
        assertEquals(line, text(panel.getView(), R.id.txt_from));
        // Gives the panel time to load nearby drivers for the new pickup.
        TestHost.settle(1500);
        return panel;
    }

    private static Dialog chooseDuration(ThuexeFragment panel) {
        // Picks the 8-hour option by its view tag; the sheet closes, the label updates, and the
        // dialog shown after it becomes the latest dialog, which is returned.
        panel.getView().findViewById(R.id.txt_choosetime).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.getWindow().getDecorView().findViewWithTag("8").performClick();
        assertFalse(sheet.isShowing());
        assertEquals("8 giờ", text(panel.getView(), R.id.txt_choosetime));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void carRentPickupLoadsDriversAndDurationSendsRequest() throws Exception {
        MainActivity act = start("triptype", "CarRent");
        ThuexeFragment panel = (ThuexeFragment) act.getSupportFragmentManager().findFragmentById(R.id.bottomContainer);
        // The panel starts at the last known fix from setUp.
        assertEquals("21.02,105.84", panel.pickUpLocation.getLatitude() + "," + panel.pickUpLocation.getLongitude());
        // A pick that the geocoder cannot place leaves the pickup as it was.
        panel.getView().findViewById(R.id.txt_from).performClick();
        SearchThueXeActivity unknown = search(act);
        unknown.findViewById(R.id.addressArea1).performClick();
        answer(act, unknown);
        // With fed empty the saved row cannot be placed, so the pickup keeps the fix.
        assertEquals("21.02,105.84", panel.pickUpLocation.getLatitude() + "," + panel.pickUpLocation.getLongitude());
        carRentAt(act, 21.0545, 105.8188, "Ho Tay");
        // Near Ho Tay five drivers are available, their ids joined by commas.
        assertEquals(5, panel.getAvailableDriverIds().split(",").length);
        Dialog request = chooseDuration(panel);
        assertTrue(request.isShowing());
        assertEquals("Ho Tay", text(request.getWindow().getDecorView(), R.id.requestPickUpTxt));
        // One request reaches the server, sent to every available driver with the pickup latitude
        // and the 8-hour duration.
        TestHost.waitUntil(() -> requests().length() == 1);
        JSONObject sent = requests().getJSONObject(0);
        // JSONArray.join quotes string items, so the quotes are removed before comparing with the
        // id list.
        assertEquals(panel.getAvailableDriverIds(), sent.getJSONArray("driverIds").join(",").replace("\"", ""));
        assertEquals("21.0545|8", sent.getString("PickUpLatitude") + "|" + sent.getString("iDurationRent"));
        panel.getView().findViewById(R.id.backImgView).performClick();
        // Back from the panel removes it from bottomContainer.
        assertNull(act.getSupportFragmentManager().findFragmentById(R.id.bottomContainer));

        // The header's car-rent tab; far away: no car.
        act.getMainHeaderFrag().carRentTv.performClick();
        ThuexeFragment far = carRentAt(act, 48.85, 2.35, "Paris");
        // Far from every driver, the id list is empty.
        assertEquals("", far.getAvailableDriverIds());
        Dialog none = chooseDuration(far);
        TestHost.waitUntil(() -> !none.isShowing());
        // With no driver, the request dialog closes, an alert shows, and no second request is
        // sent.
        assertEquals("Hiện không có xe nào gần bạn", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, requests().length());
    }

    @Test
    public void distanceType2SendsOnceThenOffersRetry() throws Exception {
        // DRIVER_REQUEST_METHOD_2 in the saved profile selects how drivers are sent requests; here
        // DistanceType2.
        store(new JSONObject(profile).put("DRIVER_REQUEST_METHOD_2", "DistanceType2").toString());
        MainActivity act = start("triptype", "CarRent");
        Dialog request = chooseDuration(carRentAt(act, 21.03, 105.74, "Tay Mo")); // drivers 2 and 5 only
        View retryArea = request.findViewById(R.id.retryArea);
        TestHost.waitUntil(() -> requests().length() == 1);
        // Both nearby drivers go in the first request.
        assertEquals(2, requests().getJSONObject(0).getJSONArray("driverIds").length());
        assertEquals(View.GONE, retryArea.getVisibility());
        // Moving 21 seconds of main-looper time on runs the screen's timed follow-up; with both
        // drivers already asked, nothing more is sent and the retry area shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        TestHost.settle(800);
        assertEquals(1, requests().length()); // the last driver is not sent again
        assertEquals(View.VISIBLE, retryArea.getVisibility());
        // Retry sends a second request and hides the retry area again.
        request.findViewById(R.id.retryBtn).performClick();
        TestHost.waitUntil(() -> requests().length() == 2);
        assertEquals(View.GONE, retryArea.getVisibility());
    }

    @Test
    public void distanceSendsStopWhenTheScreenCloses() throws Exception {
        // In Distance mode drivers are sent one per request.
        store(new JSONObject(profile).put("DRIVER_REQUEST_METHOD_2", "Distance").toString());
        MainActivity act = start("triptype", "CarRent");
        ThuexeFragment panel = carRentAt(act, 21.03, 105.74, "Tay Mo"); // drivers 2 and 5, one per send
        chooseDuration(panel);
        TestHost.waitUntil(() -> requests().length() == 1);
        // Destroying the screen after the first send must end the timed sends: 21 seconds later no
        // second request has arrived.
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        TestHost.settle(800);
        assertEquals(1, requests().length());
    }
}
