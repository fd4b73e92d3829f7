package com.alnoria.grapgo;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.utils.Utils;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

	private static final String TAG = "com.cubetaxiplus.rideregistrationID";

	/**
	 * Called if InstanceID token is updated; tells the app about it with a
	 * broadcast.
	 */
	@Override
	public void onTokenRefresh() {

		Intent fcm_token_refresh_imtent = new Intent(); 
		// Only a broadcast is sent; whatever listens for this action has to fetch and register the
		// new token.
		fcm_token_refresh_imtent.setAction("com.rider.GCM.TokenUpdate"); 
		fcm_token_refresh_imtent.setPackage(getPackageName());
		sendBroadcast(fcm_token_refresh_imtent);

	}

	public void logOutFromDevice() {
		// commit writes synchronously, so preferences are cleared before the launcher starts.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		Intent LoginEmailPass_const = new Intent(getApplicationContext(), LauncherActivity.class);
		// NEW_TASK is needed to start an activity from a service; the next line adds CLEAR_TOP to these flags.
		LoginEmailPass_const.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
		LoginEmailPass_const.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(LoginEmailPass_const);
		Utils.runGC();
	}

	
}
