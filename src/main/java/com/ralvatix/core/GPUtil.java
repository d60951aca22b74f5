/*
 * Writes and reads typed values under a key in one private preferences file named by RALVATIX.TAG;
 * writes use apply, so they are saved asynchronously.
 */
package com.ralvatix.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvatix.interfaces.RALVATIX;

// values cached in the SharedPreferences of RALVATIX.getContext(), so that they last
public class GPUtil {

	private static SharedPreferences getCache() {
		return RALVATIX.getContext().getSharedPreferences(RALVATIX.TAG, Context.MODE_PRIVATE);
	}

	public static void setCacheDataInt(String key, int value) {
		getCache().edit().putInt(key, value).apply();
	}

	public static void setCacheDataBool(String key, boolean value) {
		getCache().edit().putBoolean(key, value).apply();
	}

	public static boolean getCacheDataBool(String key) {
		// A key that was never written reads as false.
		return getCache().getBoolean(key, false);
	}
}
