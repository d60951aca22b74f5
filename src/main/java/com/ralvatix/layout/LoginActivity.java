/*
 * Shows the login screen and wires each of its three buttons to one login type; a tap calls
 * RALVATIX.Login with that type and closes the screen.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralvatix.R;
import com.ralvatix.interfaces.RALVATIX;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		setLoginButton(R.id.btn_guest, 1000);
		setLoginButton(R.id.btn_facebook, 0);
		setLoginButton(R.id.btn_googleplay, 1001);
	}

	/**
	 * loginType is final so the anonymous listener can capture it.
	 */
	private void setLoginButton(int id, final int loginType) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RALVATIX.Login(loginType);
				finish();
			}
		});
	}
}
