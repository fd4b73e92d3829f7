/*
 * The test follows a user from the launcher through phone sign-in and sign-up to home, and then
 * back out, against the stub server. The launcher decides from the stored preferences: without
 * iMemberId it opens PhoneLoginActivity for a result, and with a member it starts ContentActivity
 * directly. In the sign-up test the sign-in's result is passed back to the launcher by hand, and
 * the test then checks the register form, the user the server stored and the preferences the app
 * wrote. The other tests sign out from the account tab or from MyInstanceIDListenerService, and
 * check that the launcher starts again with the session cleared.
 */
package com.alnoria.grapgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.ui.PhoneLoginActivity;
import com.view.MaterialRippleLayout;
import com.view.editBox.MaterialEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start, phone sign-in, sign-up, the session and its end. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app;
    /**
     * The default shared preferences, where the app keeps iMemberId, User_Profile and
     * LanguageLabels.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Resets the server's seed data, so the phone number used for sign-up does not exist yet.
        TestHost.startStubServer();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Starts the launcher with the intent (the phone's MAIN/LAUNCHER one by default) and waits until it opens the next screen. */
    Activity startLauncher() throws Exception {
        // The package's MAIN/LAUNCHER intent, obtained the same way the phone resolves it.
        return startLauncher(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    Activity startLauncher(Intent intent) throws Exception {
        Activity launcher = TestHost.launch(intent);
        assertTrue(launcher instanceof LauncherActivity);
        // Polls the launcher's own record of started activities, because the next screen opens
        // only after background loading.
        TestHost.waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return launcher;
    }

    /** The sign-in the launcher opened for a result. */
    static ShadowActivity.IntentForResult signIn(Activity launcher) {
        ShadowActivity.IntentForResult signIn = shadowOf(launcher).getNextStartedActivityForResult();
        assertNotNull("no stored user: the sign-in opens for a result", signIn);
        assertEquals(PhoneLoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // A plain startActivity uses request code -1, so a code of 0 or more shows that the
        // sign-in was started for a result.
        assertTrue("started for a result", signIn.requestCode >= 0);
        // The same start is removed from the plain queue, so later reads of started activities see
        // what comes after it.
        shadowOf(launcher).getNextStartedActivity();
        return signIn;
    }

    static JSONObject userByPhone(String phone) throws Exception {
        // Scans the server's users for an exact vPhone match, and returns null when none is found.
        JSONArray users = new JSONObject(TestHost.state()).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (phone.equals(users.getJSONObject(i).getString("vPhone"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void signInSignUpAndHome() throws Exception {
        Activity launcher = startLauncher();
        ShadowActivity.IntentForResult signIn = signIn(launcher);
        // The labels are stored before the launcher opens the sign-in.
        assertFalse("labels loaded from the server and stored", prefs.getString("LanguageLabels", "").isEmpty());

        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class, signIn.intent).setup().get();
        assertEquals("+84", ((EditText) phoneLogin.findViewById(android.R.id.text1)).getText().toString());
        ((EditText) phoneLogin.findViewById(android.R.id.text2)).setText("912555111");
        // Submitting finishes the sign-in screen with a result intent.
        phoneLogin.findViewById(android.R.id.button1).performClick();
        assertTrue(phoneLogin.isFinishing());
        // The result is handed to the launcher as the system would hand it over on return, which
        // leads the launcher to start the sign-up.
        shadowOf(launcher).receiveResult(signIn.intent, Activity.RESULT_OK, shadowOf(phoneLogin).getResultIntent());

        Intent toSignUp = TestHost.nextStarted();
        assertEquals(ResgisterActivity.class.getName(), toSignUp.getComponent().getClassName());
        assertEquals("+84", toSignUp.getStringExtra("vCout"));
        assertEquals("912555111", toSignUp.getStringExtra("vPhone"));
        // The country code's digits and the number are joined: "+84" and "912555111" give
        // "84912555111", which is later stored as vFbId.
        assertEquals("84912555111", toSignUp.getStringExtra("vId"));
        ResgisterActivity signUp = TestHost.launch(toSignUp);
        MaterialEditText first = signUp.findViewById(R.id.fNameBox);
        assertEquals("+84", ((TextView) signUp.findViewById(R.id.countryBox)).getText().toString());
        assertEquals("912555111", ((TextView) signUp.findViewById(R.id.mobileBox)).getText().toString());
        assertEquals("Đăng ký", ((TextView) signUp.findViewById(R.id.titleTxt)).getText().toString());
        MaterialRippleLayout ripple = signUp.findViewById(R.id.btn_type2);

        // An empty first name: its error shows and nothing is sent.
        ripple.getChildView().performClick();
        assertEquals("Bắt buộc nhập", String.valueOf(first.getError()));
        // The test waits a full second before checking, so that a request sent in the background
        // would have reached the server.
        TestHost.settle(1000);
        assertNull("no request for an empty first name", userByPhone("0912555111"));
        assertNull(TestHost.nextStarted());

        // A full form (the e-mail box left empty shows its error, the code goes on as written).
        first.setText("An");
        ((TextView) signUp.findViewById(R.id.lNameBox)).setText("Nguyen");
        ripple.getChildView().performClick();
        assertEquals("Bắt buộc nhập", String.valueOf(((MaterialEditText) signUp.findViewById(R.id.lNameBoxs)).getError()));
        // Registration runs in the background, so the test waits for the next started screen.
        TestHost.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = TestHost.nextStarted();
        assertEquals(ContentActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK removes the sign-in and sign-up screens from the back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        JSONObject user = userByPhone("0912555111");
        assertNotNull("registered with the leading zero added", user);
        assertEquals("An", user.getString("vName"));
        assertEquals("Nguyen", user.getString("vLastName"));
        assertEquals("84912555111", user.getString("vFbId"));
        // Both the stored member id and the stored profile name the newly created user.
        assertEquals(user.getString("iUserId"), prefs.getString("iMemberId", ""));
        assertEquals(user.getString("iUserId"), new JSONObject(prefs.getString("User_Profile", "{}")).getString("iUserId"));

        ContentActivity content = TestHost.launch(home);
        TestHost.settle(300);
        // The greeting joins vName and vLastName with one space.
        assertEquals("An Nguyen", ((TextView) content.findViewById(R.id.helloVTxt)).getText().toString());
    }

    @Test
    public void secondStartGoesHomeAndLogoutSignsOut() throws Exception {
        String profile = new JSONObject(TestHost.call("LoginWithPhoneNumber", "vPhone", "0912345678")).getJSONObject("message").toString();
        prefs.edit().putString("iMemberId", "1").putString("User_Profile", profile).commit();

        startLauncher();
        // With a member stored, the launcher's first start is home.
        Intent home = TestHost.nextStarted();
        assertEquals(ContentActivity.class.getName(), home.getComponent().getClassName());
        assertNull("a stored member skips the sign-in", TestHost.nextStarted());
        ContentActivity content = TestHost.launch(home);

        // The account tab fills in the user's name, which is built the same way as the sign-up
        // greeting.
        content.findViewById(R.id.accountTab).performClick();
        TestHost.settle(300);
        JSONObject p = new JSONObject(profile);
        assertEquals(p.getString("vName") + " " + p.getString("vLastName"),
                ((TextView) content.findViewById(R.id.userNameTxt)).getText().toString());
        // Logging out empties both session keys, finishes home, and starts the launcher with
        // CLEAR_TASK.
        content.findViewById(R.id.logoutarea).performClick();
        TestHost.settle(200);
        assertEquals("", prefs.getString("iMemberId", ""));
        assertEquals("", prefs.getString("User_Profile", ""));
        assertTrue(content.isFinishing());
        Intent restart = TestHost.nextStarted();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The restart intent goes back into the launcher. With the session cleared, it opens the
        // sign-in for a result again.
        signIn(startLauncher(restart));
    }

    @Test
    public void logOutFromDeviceStartsLauncherInNewTask() {
        // Only iMemberId is stored here, and that is all the check needs.
        prefs.edit().putString("iMemberId", "1").commit();
        MyInstanceIDListenerService service = Robolectric.setupService(MyInstanceIDListenerService.class);
        service.logOutFromDevice();
        // contains is false, so the key was removed rather than set to an empty value.
        assertFalse(prefs.contains("iMemberId"));
        Intent started = TestHost.nextStarted();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertTrue("a service must start it in a new task", (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // CLEAR_TOP is set together with NEW_TASK on the launcher intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
