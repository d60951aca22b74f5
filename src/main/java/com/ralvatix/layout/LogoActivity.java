/*
 * Shows the logo layout for a fixed time, then closes and tells the main listener through
 * didFinishedShowLogo.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralvatix.R;
import com.ralvatix.interfaces.RALVATIX;

public class LogoActivity extends Activity {

	private static final long SHOW_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		// Posting through a main-looper Handler runs the close and the callback on the UI thread
		// once SHOW_TIME, 2000 ms, has passed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				finish();
				RALVATIX.getMainListener().didFinishedShowLogo();
			}
		}, SHOW_TIME);
	}
}
