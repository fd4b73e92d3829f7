/*
 * Drives ContentActivity under Robolectric against the local HTTP server that TestHost starts,
 * after saving a signed-in profile into default shared preferences. setUp starts the server and
 * signs in before each test, so every screen reads iMemberId and User_Profile from preferences,
 * and stored() reads fields back from that saved profile to check what the screens wrote. Helpers
 * click views or list rows, take the next started intent from TestHost.nextStarted, and reduce it
 * to the target class name plus chosen extras, so each check compares one string. Screens fill in
 * from server replies after they are built, so checks wait through TestHost.waitUntil instead of
 * reading once.
 */
package com.alnoria.grapgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.general.files.GeneralFunctions;
import com.sun.net.httpserver.HttpServer;
import com.zalnevan.ContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** ContentActivity's home, wallet and account pages and the screens they open, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Root URL of the local server; the link and page URLs the app opens in WebViewActivity are
     * expected to start with it.
     */
    private static final String BASE = "http://127.0.0.1:" + TestHost.PORT;
    /**
     * Profile JSON returned at sign-in for the default phone number; the tile table expects the
     * wallet, offer, news and history screens to receive exactly this string.
     */
    private String profile;

    @Before
    public void setUp() throws Exception {
        // Must run before signIn, because signIn asks the server through TestHost.call.
        TestHost.startStubServer();
        profile = signIn("0912345678");
    }

    /**
     * Logs in through the server's LoginWithPhoneNumber action, takes the message field as the
     * profile JSON, and saves the user id from its iUserId plus the whole profile under the keys
     * the app reads. commit() writes synchronously, so an activity built right after sees the
     * values. The profile is returned so tests can pass it on as an extra.
     */
    private static String signIn(String phone) throws Exception {
        String p = GeneralFunctions.getJsonValue("message", TestHost.call("LoginWithPhoneNumber", "vPhone", phone));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("iMemberId", GeneralFunctions.getJsonValue("iUserId", p)).putString("User_Profile", p).commit();
        return p;
    }

    /**
     * Reads one field of the profile saved under User_Profile right now, through the app's own
     * GeneralFunctions, so it shows any rewrite a screen made after setUp.
     */
    private static String stored(String key) {
        return GeneralFunctions.getJsonValue(key, new GeneralFunctions(RuntimeEnvironment.getApplication()).retrieveValue("User_Profile"));
    }

    /**
     * setup() runs create, start and resume, so the activity's views exist when it returns.
     */
    private static ContentActivity home() {
        return Robolectric.buildActivity(ContentActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows the text somewhere. */
    private static void shows(Activity a, String s) {
        // The text of every TextView under the decor view is gathered again on each check, so text
        // that a later server reply puts into a nested layout is still found; the match is a plain
        // substring match.
        TestHost.waitUntil(() -> collect(a.getWindow().getDecorView(), new StringBuilder()).indexOf(s) >= 0);
    }

    /**
     * Depth-first walk that appends each TextView's text and a newline, so a search string without
     * a newline never matches across two views. EditText and Button count too, since they extend
     * TextView; a view that is not a ViewGroup ends the recursion because the loop condition
     * fails.
     */
    private static StringBuilder collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Taps a list row as the user does and returns the screen it started. */
    private static Intent tap(RecyclerView list, int pos) {
        // Rows get view holders only after the list has data and has laid them out, so the wait
        // must come before the click, or findViewHolderForAdapterPosition would return null.
        TestHost.waitUntil(() -> list.findViewHolderForAdapterPosition(pos) != null);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // The row's click is expected to start an activity; its intent is returned for the caller
        // to compare or launch.
        return TestHost.nextStarted();
    }

    /**
     * Renders an intent as its target's class name without the package prefix, then each asked
     * string extra after a space; an absent extra prints as null. Example: NotiDetailActivity with
     * type promo and keys type, iNewId gives "NotiDetailActivity promo null". It needs an explicit
     * intent, because getComponent() is dereferenced.
     */
    private static String extras(Intent i, String... keys) {
        StringBuilder sb = new StringBuilder(i.getComponent().getClassName().replace("com.alnoria.grapgo.", ""));
        for (String k : keys) {
            sb.append(' ').append(i.getStringExtra(k));
        }
        return sb.toString();
    }

    /**
     * Waits until both home lists, offers and news, hold exactly count items; the failure test
     * uses it to show the lists kept three items, and later that a rebuilt page has none.
     */
    private static void waitForLists(Activity home, int count) {
        TestHost.waitUntil(() -> ((RecyclerView) home.findViewById(R.id.uudaiRecyclerView)).getAdapter().getItemCount() == count
                && ((RecyclerView) home.findViewById(R.id.newsRecyclerView)).getAdapter().getItemCount() == count);
    }

    @Test
    public void homeShowsProfileSliderAndListsWhoseItemsOpenTheirScreens() throws Exception {
        ContentActivity home = home();
        // The name and the wallet balance both come from the profile saved in setUp.
        assertEquals("An Nguyễn Văn 150000", text(home, R.id.helloVTxt) + " " + text(home, R.id.walletamountTxt));
        // The slider view holds its ViewPager as first child, so the pager is reached through
        // getChildAt(0).
        ViewPager slides = (ViewPager) ((ViewGroup) home.findViewById(R.id.slider1)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        // Moving the main looper's clock on by four seconds is expected to advance the slider by
        // one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, slides.getCurrentItem());

        // Both lists fill from server replies, so wait for three rows each before reading text or
        // tapping.
        waitForLists(home, 3);
        shows(home, "Giảm 20.000đ cho chuyến đầu tiên");
        RecyclerView uudai = home.findViewById(R.id.uudaiRecyclerView);
        RecyclerView news = home.findViewById(R.id.newsRecyclerView);
        // eAction "link" opens the link; any other opens the detail with its button.
        Intent promo = tap(uudai, 0);
        // The first offer row carries its type and id plus the button label, button action and
        // phone number that the detail screen uses.
        assertEquals("NotiDetailActivity promo 1 Gọi tổng đài call 02400000000",
                extras(promo, "type", "iPromotionId", "vButtonText", "eButtonAction", "vPhoneCall"));
        // News rows carry iNewId where offers carry iPromotionId; the second row of each list goes
        // to WebViewActivity with a page URL on the local server.
        assertEquals("NotiDetailActivity news 1 call", extras(tap(news, 0), "type", "iNewId", "eButtonAction"));
        assertEquals("WebViewActivity " + BASE + "/page/uudai-2", extras(tap(uudai, 1), "url"));
        assertEquals("WebViewActivity " + BASE + "/page/news-2", extras(tap(news, 1), "url"));

        // The detail comes from the server and its call button dials.
        NotiDetailActivity detail = TestHost.launch(promo);
        // The content text arrives after the detail screen asks the server, so it is polled.
        TestHost.waitUntil(() -> text(detail, R.id.tvContent).equals("Giảm 20.000đ cho chuyến đầu tiên"));
        detail.findViewById(R.id.btnOk).performClick();
        // The button's intent must be ACTION_DIAL with a tel: URI made from the vPhoneCall number
        // passed in the extras.
        Intent dial = TestHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL + " tel:02400000000", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void everyHomeTileOpensItsScreen() throws Exception {
        // Adds a ticket on the server first, so the history screen opened from the historyArea
        // tile has a trip to list.
        TestHost.call("addTicketLimousine", "iUserId", "1", "iDriverId", "101", "iStateFromId", "1", "iStateToId", "2",
                "scheduleDate", "2027-01-05 07:30", "iTicketQuantity", "2", "iFare", "300000");
        ContentActivity home = home();
        // Extra key under which the non-map tiles pass the profile.
        String u = "UserProfileJson";
        // {tile, screen, extra, its value, a text the opened screen shows}
        Object[][] tiles = {
                {R.id.ll_gocar, "MainActivity", "cartype", "sieure", null},
                {R.id.gocarImageView, "MainActivity", "cartype", "", null},
                {R.id.taxiImageView, "MainActivity", "cartype", "gotaxi", null},
                {R.id.bikeImageView, "MainActivity", "cartype", "gobike", null},
                {R.id.ll_7cho, "MainActivity", "cartype", "baycho", null},
                {R.id.thuexeImageView, "MainActivity", "triptype", "CarRent", null},
                {R.id.ll_limousine, "VexeActivity", u, null, null},
                {R.id.washImageView, "RuaXeActivity", u, null, "Rửa xe"},
                {R.id.ll_khuyenmai, "PromotionActivity", u, null, "Giảm đến 30% đồ điện máy"},
                {R.id.ll_taikhoan, "MyWalletActivity", u, profile, "150000"},
                {R.id.ll_momo, "MyWalletActivity", u, profile, "+150000"},
                {R.id.ll_uudai, "KhuyenMaiActivity", u, profile, "Điểm tích lũy: 120"},
                {R.id.uuDaiArea, "KhuyenMaiActivity", u, profile, "GG0001"},
                {R.id.allUudaiTxt, "KhuyenMaiActivity", u, profile, null},
                {R.id.allNewsTxt, "NewsActivity", u, profile, "Hướng dẫn thuê xe theo giờ"},
                {R.id.historyArea, "HistoryActivity", u, profile, "Vé xe Hà Nội → Hải Phòng"}};
        // For each tile: click it, take the started intent and compare the class name with the
        // value of the named extra; a null expected value prints as "null", which matches an
        // absent extra. When a text is given, the screen is also launched and must show it, which
        // checks its own server load.
        for (Object[] t : tiles) {
            home.findViewById((int) t[0]).performClick();
            Intent next = TestHost.nextStarted();
            assertEquals(t[1] + " " + t[3], extras(next, (String) t[2]));
            if (t[4] != null) {
                shows(TestHost.launch(next), (String) t[4]);
            }
        }
        // This tile starts no screen, so nextStarted returns null; car rent is reached through
        // thuexeImageView with triptype CarRent.
        home.findViewById(R.id.ll_thuexe).performClick();
        assertNull(TestHost.nextStarted());

        // "More": the server's partner services, each opening its page, and food ordering.
        home.findViewById(R.id.ll_more).performClick();
        // The More tile opens a dialog; its rows are in the dialog's own window, not the
        // activity's view tree, so lookups go through the latest dialog's decor view.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView services = sheet.findViewById(R.id.servicesRecyclerView);
        // The partner services load from the server after the sheet shows; the server's data holds
        // three.
        TestHost.waitUntil(() -> services.getAdapter().getItemCount() == 3);
        WebViewActivity web = TestHost.launch(tap(services, 0));
        assertEquals("Bảo hiểm xe", text(web, R.id.titleTxt));
        // The WebView shadow records the last URL given to it, which shows the page URL arrived
        // unchanged.
        assertEquals(BASE + "/page/service-1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        sheet.findViewById(R.id.doAnRow).performClick();
        // Food ordering opens DatDoAnActivity, with no extras to compare.
        assertEquals("DatDoAnActivity", extras(TestHost.nextStarted()));
    }

    @Test
    public void accountShowsProfileAndEveryRowOpensItsScreen() throws Exception {
        ContentActivity home = home();
        // The account tab replaces the page content, so its views are missing until the wait finds
        // the menu list.
        home.findViewById(R.id.accountTab).performClick();
        TestHost.waitUntil(() -> home.findViewById(R.id.menuListView) != null);
        // The name and the invite code are read from the saved profile.
        assertEquals("An Nguyễn Văn GG0001", text(home, R.id.userNameTxt) + " " + text(home, R.id.invitecodeTxt));

        ListView menu = home.findViewById(R.id.menuListView);
        // {screen and request code (or the link), url and title; a text the opened screen shows}
        String[][] rows = {
                {"HelpActivity -1 null null", null},
                {"HistoryActivity 142 null null", "Lịch sử"},
                {"StaticPageActivity -1 http://www.viet-go.com/chinh-sach-su-dung/ Điều khoản dịch vụ", "Điều khoản dịch vụ"},
                {"StaticPageActivity -1 http://www.viet-go.com/bao-mat/ Chính sách bảo mật", "Chính sách bảo mật"},
                {"market://details?id=com.gobike.driver -1 null null", null},
                {"ContactUsActivity -1 null null", "02400000000"}};
        // The row table must match the menu one to one, so a row added or removed fails here
        // before the loop runs.
        assertEquals(rows.length, menu.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // performItemClick needs a row view; getView(i, null, menu) builds one from the
            // adapter without a layout pass.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            // Screens started with plain startActivity also land in this queue with request code
            // -1, which is why most rows expect -1 and only the history row has a request code of
            // its own.
            IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            Intent in = next.intent;
            // The store row's intent has only a data URI and no component, so its URI is printed
            // in place of the class name.
            String screen = in.getComponent() == null ? "" + in.getData() : extras(in);
            // Example: the terms row prints its class name, -1, then the url and title extras.
            assertEquals(rows[i][0], screen + " " + next.requestCode + " " + in.getStringExtra("url") + " " + in.getStringExtra("title"));
            if (rows[i][1] != null) {
                shows(TestHost.launch(in), rows[i][1]);
            }
        }
        home.findViewById(R.id.inviteFriendTxt).performClick();
        // The invite click starts a chooser; the share intent inside it is read from EXTRA_INTENT
        // and its text must end with the invite code.
        Intent share = TestHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" : GG0001"));

        // The profile area edits the names: the server saves them, the stored profile follows.
        home.findViewById(R.id.myProfileArea).performClick();
        // The profile editor is started for a result, with request code 127.
        IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(127, edit.requestCode);
        MyProfileActivity editor = TestHost.launch(edit.intent);
        assertEquals("An", text(editor, R.id.fNameBox));
        ((EditText) editor.findViewById(R.id.fNameBox)).setText("Bảo");
        ((EditText) editor.findViewById(R.id.lNameBox)).setText("Lê");
        // Saving sends the new names to the server; the editor finishes with RESULT_OK once that
        // is done.
        editor.findViewById(R.id.btnOk).performClick();
        TestHost.waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor writes the updated profile back to User_Profile, which stored() reads.
        assertEquals("Bảo Lê", stored("vName") + " " + stored("vLastName"));
        // TestHost.state() returns the server's data, so this checks that the name reached the
        // server and not only local storage.
        assertTrue(TestHost.state().contains("\"vName\": \"Bảo\""));
    }

    @Test
    public void walletTopsUpAndListsTransactions() throws Exception {
        // Kept as a controller because the last part pauses, stops, restarts and resumes the home
        // screen.
        ActivityController<ContentActivity> screen = Robolectric.buildActivity(ContentActivity.class).setup();
        ContentActivity home = screen.get();
        // The add-money area swaps in the wallet page; its views exist only after the swap, hence
        // the wait.
        home.findViewById(R.id.addMoneyArea).performClick();
        TestHost.waitUntil(() -> home.findViewById(R.id.walletBalanceTxt) != null);
        EditText amount = home.findViewById(R.id.amountBox);
        assertEquals("150000", text(home, R.id.walletBalanceTxt));
        // A zero amount is refused: a status message shows and the balance stays at 150000.
        amount.setText("0");
        home.findViewById(R.id.addMoneyBtn).performClick();
        TestHost.waitUntil(() -> text(home, R.id.walletStatusTxt).equals("Số tiền không hợp lệ"));
        assertEquals("150000", text(home, R.id.walletBalanceTxt));

        // 50000 added to 150000 gives 200000, both on screen and in the saved profile.
        amount.setText("50000");
        home.findViewById(R.id.addMoneyBtn).performClick();
        TestHost.waitUntil(() -> text(home, R.id.walletBalanceTxt).equals("200000"));
        assertEquals("200000", stored("user_available_main_wallet"));

        // The transactions tab loads again when shown, so it lists the new top-up.
        ((ViewPager) home.findViewById(R.id.appLogin_view_pager)).setCurrentItem(1);
        // The server's data holds one transaction to begin with; the top-up makes two, which only
        // appears if the tab loads again when it is selected.
        TestHost.waitUntil(() -> ((ListView) home.findViewById(R.id.transactionListView)).getAdapter().getCount() == 2);
        shows(home, "+50000");

        // Back on home, the page is made anew from the stored profile.
        home.findViewById(R.id.backImgView).performClick();
        // The home views return only after the page is rebuilt, so wait for them before reading
        // the balance.
        TestHost.waitUntil(() -> home.findViewById(R.id.walletamountTxt) != null);
        assertEquals("200000", text(home, R.id.walletamountTxt));

        // A top-up on the home "Ví" tile's wallet screen shows on home when the user comes back.
        home.findViewById(R.id.ll_taikhoan).performClick();
        // The tile's wallet screen is launched on its own, and the home is paused and stopped as
        // it would be while that screen is in front.
        MyWalletActivity wallet = TestHost.launch(TestHost.nextStarted());
        screen.pause().stop();
        ((EditText) wallet.findViewById(R.id.amountBox)).setText("30000");
        // 30000 on top of 200000 gives 230000; the wait is on the saved profile because the home
        // is not showing.
        wallet.findViewById(R.id.addMoneyBtn).performClick();
        TestHost.waitUntil(() -> stored("user_available_main_wallet").equals("230000"));
        wallet.findViewById(R.id.backImgView).performClick();
        // Restart and resume run the home's lifecycle again, and the home must reread the saved
        // profile there to show 230000.
        screen.restart().resume();
        TestHost.waitUntil(() -> home.findViewById(R.id.walletamountTxt) != null && text(home, R.id.walletamountTxt).equals("230000"));
    }

    @Test
    public void verifyInfoVerifiesTheAskedDetail() throws Exception {
        // Signs in with a second phone number, replacing the profile saved in setUp; this profile
        // is the one checked below.
        String unverified = signIn("0987654321");
        // The msg extra selects which detail to verify, here the email; the profile extra supplies
        // the address shown.
        VerifyInfoActivity verify = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), VerifyInfoActivity.class)
                .putExtra("msg", "DO_EMAIL_VERIFY").putExtra("UserProfileJson", unverified));
        assertTrue(text(verify, R.id.tv_data).contains("vg.0987654321@gmail.com"));
        verify.findViewById(R.id.btnOk).performClick();
        TestHost.waitUntil(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Only the asked detail changes: the email becomes Yes while the phone stays No in the
        // saved profile.
        assertEquals("Yes No", stored("eEmailVerified") + " " + stored("ePhoneVerified"));
    }

    @Test
    public void failedHomeRequestsLeaveTheListsAsTheyWere() throws Exception {
        ContentActivity home = home();
        // The home page is the ContentFragment in contentFrame; its getUudai and getNews reload
        // the two lists on demand.
        ContentFragment page = (ContentFragment) home.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        waitForLists(home, 3);

        // Requests go through a proxy: first a server answering without data, then nothing at all.
        AtomicInteger answered = new AtomicInteger();
        // Port 0 lets the system pick a free port; every path is answered with Action 0 and
        // LBL_NO_DATA, and each answer is counted so the test knows both requests arrived.
        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noData.createContext("/", x -> {
            byte[] body = "{\"Action\":\"0\",\"message\":\"LBL_NO_DATA\"}".getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
            answered.incrementAndGet();
        });
        noData.start();
        // ProxySelector.setDefault is JVM-wide, so the old selector is kept to be put back in
        // finally.
        ProxySelector real = ProxySelector.getDefault();
        // Every URI is sent through the HTTP proxy at noData's address, so the app's requests
        // reach noData instead of the local server; connectFailed does nothing.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, noData.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            page.getUudai(false);
            page.getNews(false);
            // Both reloads have been answered; settle gives the app time to handle the replies
            // before the check that the lists still hold three rows.
            TestHost.waitUntil(() -> answered.get() == 2);
            TestHost.settle(300);
            waitForLists(home, 3);

            // With the proxy server stopped, the same reloads cannot connect, and after a second
            // of settling the lists must again be unchanged.
            noData.stop(0);
            page.getUudai(false);
            page.getNews(false);
            TestHost.settle(1000);
            waitForLists(home, 3);

            // A home page made while the server can't be reached shows the profile and empty lists.
            home.backToHomeClick();
            // The rebuilt page takes the name from the saved profile, while its lists, loaded
            // through the unreachable proxy, end with zero items.
            TestHost.settle(1000);
            assertEquals("An Nguyễn Văn", text(home, R.id.helloVTxt));
            waitForLists(home, 0);
        } finally {
            // Restores the JVM-wide selector even when an assertion in the try block fails.
            ProxySelector.setDefault(real);
            noData.stop(0);
        }
    }
}
