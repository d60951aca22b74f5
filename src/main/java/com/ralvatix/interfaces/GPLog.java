/*
 * Sends debug messages to logcat under the shared RALVATIX.TAG.
 */
package com.ralvatix.interfaces;

import android.util.Log;

public class GPLog {

	public static void pushLog(String log) {
		Log.d(RALVATIX.TAG, log);
	}
}
