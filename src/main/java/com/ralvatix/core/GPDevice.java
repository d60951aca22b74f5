/*
 * Captures the device model and OS release string from Build when constructed.
 */
package com.ralvatix.core;

import android.os.Build;

public class GPDevice {

	public final String model = Build.MODEL;
	public final String osVersion = Build.VERSION.RELEASE;
}
