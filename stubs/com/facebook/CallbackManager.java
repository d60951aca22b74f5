/*
 * Stand-in for the Facebook SDK's sign-in, which completes only through Facebook's app and servers.
 * logIn starts the sign-in as an activity for result REQUEST_CODE (64206); the Activity hands the
 * answer to onActivityResult: RESULT_CANCELED is a cancel, RESULT_OK with the user's id (extra
 * "user_id") a success, any other answer an error with its result code.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class CallbackManager {

	public static final int REQUEST_CODE = 64206;
	public static final String EXTRA_USER_ID = "user_id";

	public interface FacebookCallback {
		void onSuccess(String userID);
		void onCancel();
		void onError(int errorCode);
	}

	private final FacebookCallback callback;

	public CallbackManager(FacebookCallback callback) {
		this.callback = callback;
	}

	public void logIn(Activity activity) {
		activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE)
			return false;

		String userID = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
		if (resultCode == Activity.RESULT_CANCELED)
			callback.onCancel();
		else if (resultCode == Activity.RESULT_OK && userID != null)
			callback.onSuccess(userID);
		else
			callback.onError(resultCode);
		return true;
	}
}
