/*
 * Routes Facebook sign-in answers into the login flow: login starts the sign-in on the Activity,
 * and the shared callbackManager turns each answer into GPManager.didLogin with platform 0, or a
 * didFailedLogin to the main listener.
 */
package com.ralvatix.authentication;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.ralvatix.interfaces.GPManager;
import com.ralvatix.interfaces.RALVATIX;

public class GPFacebook {

	// RALVATIX.onActivityResult hands it the answer to request 64206
	public static CallbackManager callbackManager = new CallbackManager(new CallbackManager.FacebookCallback() {
		public void onSuccess(String userID) {
			GPManager.didLogin(0, userID);
		}

		public void onCancel() {
			// -2 is the code the listener gets for a cancelled sign-in.
			RALVATIX.getMainListener().didFailedLogin(-2);
		}

		public void onError(int errorCode) {
			RALVATIX.getMainListener().didFailedLogin(errorCode);
		}
	});

	public static void login(Activity activity) {
		callbackManager.logIn(activity);
	}
}
