/*
 * Wraps a GamesSignInClient for one login attempt. onStartHelper reports an already connected
 * account to GPManager.didLogin under the stored login type, or else launches sign-in with request
 * RALVATIX.REQUEST_GPGS. onStopHelper drops the connection at logout.
 */
package com.ralvatix.authentication;

import android.app.Activity;

import com.google.android.gms.games.GamesSignInClient;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPManager;
import com.ralvatix.interfaces.RALVATIX;

public class GPGooglePlay {

	private final GamesSignInClient mClient;
	private final int mLoginType;	// 1 : google plus, 1001 : google play

	public GPGooglePlay(Activity activity, int loginType) {
		mClient = new GamesSignInClient(activity);
		mLoginType = loginType;
	}

	// connected : logged in, else the sign-in starts and its answer reaches RALVATIX.onActivityResult
	public void onStartHelper() {
		if( mClient.connect() ) {
			// The account name becomes the user ID.
			GPManager.didLogin(mLoginType, mClient.getAccountName());
		}
		else {
			GPLog.pushLog("[GPGooglePlay] not connected, start sign-in.");
			mClient.startSignInForResult(RALVATIX.REQUEST_GPGS);
		}
	}

	public void onStopHelper() {
		mClient.disconnect();
	}
}
