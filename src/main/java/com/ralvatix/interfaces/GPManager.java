/*
 * Dispatches a login request by platform type and records the outcome. Guest login completes at
 * once with the Android ID, while Facebook and Google sign-ins may finish later through didLogin.
 * didLogin and logout both go through setPlatform, which keeps the platform type, its cached copy
 * and the user's ID in step before the main listener is told.
 */
package com.ralvatix.interfaces;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.ralvatix.authentication.GPFacebook;
import com.ralvatix.authentication.GPGooglePlay;
import com.ralvatix.core.GPUtil;

public class GPManager {

	// loginType : 1000 guest, 0 facebook, 1 google plus, 1001 google play
	public static boolean login(int loginType) {
		GPLog.pushLog("[GPManager] login - loginType : " + loginType);

		Context context = RALVATIX.getContext();
		if( loginType == 1000 ) {
			didLogin(1000, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		else if( loginType == 0 ) {
			// The stored context must be an Activity here, or the cast throws.
			GPFacebook.login((Activity)context);
		}
		else if( loginType == 1 || loginType == 1001 ) {
			// Kept in RALVATIX so that logout can disconnect it.
			RALVATIX.mGooglePlay = new GPGooglePlay((Activity)context, loginType);
			RALVATIX.mGooglePlay.onStartHelper();
		}
		else {
			return false;
		}

		return true;
	}

	public static void didLogin(int platformType, String userID) {
		GPLog.pushLog("[GPManager] didLogin - platformType : " + platformType + " userID : " + userID);

		setPlatform(platformType, userID);
		RALVATIX.getMainListener().didFinishedLogin();
	}

	public static boolean logout() {
		GPLog.pushLog("[GPManager] logout - platformType : " + RALVATIX.getPlatformType());

		// -1 means no platform is set, so there is nothing to log out of.
		if( RALVATIX.getPlatformType() == -1 ) {
			RALVATIX.getMainListener().didFailedLogout();
			return false;
		}

		if( RALVATIX.mGooglePlay != null ) {
			RALVATIX.mGooglePlay.onStopHelper();
			RALVATIX.mGooglePlay = null;
		}

		setPlatform(-1, null);
		RALVATIX.getMainListener().didFinishedLogout();
		return true;
	}

	private static void setPlatform(int platformType, String userID) {
		RALVATIX.setPlatformType(platformType);
		GPUtil.setCacheDataInt("platformtype", platformType);
		RALVATIX.getUser().setUserID(userID);
	}
}
