/*
 * Stand-in for the Google Play Games sign-in client (play-services-games is not served).
 * connect() signs in with the device's Google account (AccountManager, type "com.google");
 * without one, startSignInForResult opens Android's account chooser for result, whose answer
 * the Activity hands back.
 */
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

public class GamesSignInClient {

	private static final String ACCOUNT_TYPE = "com.google";

	private final Activity activity;
	private Account account = null;

	public GamesSignInClient(Activity activity) {
		this.activity = activity;
	}

	public boolean connect() {
		Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
		account = accounts.length > 0 ? accounts[0] : null;
		return account != null;
	}

	public void disconnect() {
		account = null;
	}

	public String getAccountName() {
		return account.name;
	}

	public void startSignInForResult(int requestCode) {
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
				new String[] { ACCOUNT_TYPE }, null, null, null, null), requestCode);
	}
}
