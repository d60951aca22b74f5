/*
 * Robolectric tests for the RALVATIX entry points. Each test starts from a fresh Activity, an SDK
 * initialised with a fixed key, and a main listener proxy that records every callback. The tests
 * drive permissions, guest, Facebook and Google Play logins, lifecycle restarts and the logo and
 * login screens. They check the platform name, the cached platform type, the user ID and the exact
 * order of recorded callbacks.
 */
package com.ralvatix.interfaces;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ralvatix.R;
import com.ralvatix.layout.LoginActivity;
import com.ralvatix.layout.LogoActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RALVATIXTest {

	/**
	 * Holds each listener callback as its method name, plus its arguments in Arrays.toString form
	 * when there are any, e.g. didFailedLogin[-2].
	 */
	private final List<String> calls = new ArrayList<>();
	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// A dynamic proxy implements every GPMainListener method at once, so no test needs a
		// hand-written listener.
		RALVATIX.setMainListener((RALVATIX.GPMainListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { RALVATIX.GPMainListener.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				}));
		// Clears any Google client left by an earlier test, since the field is static.
		RALVATIX.mGooglePlay = null;
		RALVATIX.initSDK("game-key", 0, game);
	}

	private void addGoogleAccount(String name) {
		shadowOf(AccountManager.get(game)).addAccount(new Account(name, "com.google"));
	}

	/**
	 * Presses the positive button of the latest dialog, then runs pending main-looper tasks so
	 * that the work of its click handler takes effect.
	 */
	private void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initSDKKeepsKeyModeVersionAndResetsPlatform() {
		assertEquals("game-key", RALVATIX.getGameKey());
		assertEquals(0, RALVATIX.getServiceMode());
		assertEquals("0.8.0", RALVATIX.getSdkVersion());
		assertTrue(ShadowLog.getLogsForTag(RALVATIX.TAG).stream().anyMatch(l -> l.msg.equals("SDK Version : 0.8.0(80)")));
		// The default of 0 in getInt ensures that the -1 was actually written by initSDK.
		assertEquals(-1, game.getSharedPreferences(RALVATIX.TAG, 0).getInt("platformtype", 0));
	}

	@Test
	public void checkPermissionsRequestsTheFiveUntilAllAreGranted() {
		// Four of the five permissions are granted, so the check fails and, after OK on the
		// dialog, all five are requested; the listener hears nothing until RECEIVE_SMS is granted
		// too.
		shadowOf(game.getApplication()).grantPermissions(GET_ACCOUNTS, READ_PHONE_STATE, READ_EXTERNAL_STORAGE,
				WRITE_EXTERNAL_STORAGE);
		assertFalse(RALVATIX.checkPermissions());
		clickOk();
		assertEquals(5, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
		assertTrue(calls.isEmpty());
		shadowOf(game.getApplication()).grantPermissions(RECEIVE_SMS);
		assertTrue(RALVATIX.checkPermissions());
		assertEquals(List.of("didAllowedPermissions"), calls);
	}

	@Test
	public void isAllowedAllPermissionsAsksAgainUntilAllAreGranted() {
		RALVATIX.checkPermissions();
		clickOk();
		android.app.AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// One denied result (-1) shows a new dialog, and an empty array also returns false; only
		// five grants (0) fire didAllowedPermissions.
		assertFalse(RALVATIX.isAllowedAllPermissions(new int[] { 0, 0, -1, 0, 0 }));
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(RALVATIX.isAllowedAllPermissions(new int[0]));
		assertTrue(calls.isEmpty());
		assertTrue(RALVATIX.isAllowedAllPermissions(new int[] { 0, 0, 0, 0, 0 }));
		assertEquals(List.of("didAllowedPermissions"), calls);
	}

	@Test
	public void guestLoginThenLogout() {
		// 7 is no known login type, so Login returns false and records no callback.
		assertFalse(RALVATIX.Login(7));
		assertTrue(RALVATIX.Login(1000));
		assertEquals("Guest", RALVATIX.getPlatformName());
		assertEquals(1000, game.getSharedPreferences(RALVATIX.TAG, 0).getInt("platformtype", 0));
		assertTrue(RALVATIX.Logout());
		assertEquals("Not yet logined.", RALVATIX.getPlatformName());
		assertFalse(RALVATIX.Logout());
		assertEquals(List.of("didFinishedLogin", "didFinishedLogout", "didFailedLogout"), calls);
	}

	@Test
	public void facebookLoginTakesTheIdOfItsAnswer() {
		assertTrue(RALVATIX.Login(0));
		assertEquals(64206, shadowOf(game).getNextStartedActivityForResult().requestCode);
		// The cancel is recorded as didFailedLogin[-2], and the OK answer carrying user_id fb-42
		// logs in as Facebook.
		RALVATIX.onActivityResult(64206, Activity.RESULT_CANCELED, null);
		RALVATIX.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb-42"));
		assertEquals("Facebook", RALVATIX.getPlatformName());
		assertEquals("fb-42", RALVATIX.getUser().getUserID());
		assertEquals(List.of("didFailedLogin[-2]", "didFinishedLogin"), calls);
	}

	@Test
	public void googlePlayLoginSignsInAfterTheAccountIsChosen() {
		assertTrue(RALVATIX.Login(1001));
		assertEquals(9001, shadowOf(game).getNextStartedActivityForResult().requestCode);
		// A cancel gives -2 and the other result code 10002 is expected to be reported as it is;
		// only after an account exists does RESULT_OK sign in with that account's name as the user
		// ID.
		RALVATIX.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		RALVATIX.onActivityResult(9001, 10002, null);
		addGoogleAccount("player@example.com");
		RALVATIX.onActivityResult(9001, Activity.RESULT_OK, null);
		assertEquals("Google Play", RALVATIX.getPlatformName());
		assertEquals("player@example.com", RALVATIX.getUser().getUserID());
		assertEquals(List.of("didFailedLogin[-2]", "didFailedLogin[10002]", "didFinishedLogin"), calls);
	}

	@Test
	public void lifecycleKeepsContextAndSignsInAgainUntilLogout() {
		// With an account present, connect succeeds at once, so Login(1) finishes without any
		// activity result.
		addGoogleAccount("player@example.com");
		assertTrue(RALVATIX.Login(1));
		assertEquals("Google Plus", RALVATIX.getPlatformName());
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// Stopping with one Activity and starting with another switches the stored context and,
		// while logged in, signs in again for a second didFinishedLogin; after logout the restart
		// adds no callback.
		RALVATIX.onCRStop(game);
		RALVATIX.onCRStart(other);
		assertSame(other, RALVATIX.getContext());
		RALVATIX.Logout();
		RALVATIX.onCRStart(other);
		assertEquals(List.of("didFinishedLogin", "didFinishedLogin", "didFinishedLogout"), calls);
	}

	@Test
	public void logoPopupClosesAfterItsDelay() {
		// ShowLogoPopup only starts LogoActivity, so the test builds that activity from the intent
		// and advances the clock two seconds to fire its delayed finish.
		RALVATIX.ShowLogoPopup(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), intent.getComponent().getClassName());
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(logo.isFinishing());
		assertEquals(List.of("didFinishedShowLogo"), calls);
	}

	@Test
	public void loginPopupLogsInWithTheTappedButton() {
		// A null Activity starts nothing.
		RALVATIX.ShowLoginPopup(null);
		assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
		RALVATIX.ShowLoginPopup(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		LoginActivity popup = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		popup.findViewById(R.id.btn_guest).performClick();
		assertEquals("Guest", RALVATIX.getPlatformName());
		assertTrue(popup.isFinishing());
	}
}
