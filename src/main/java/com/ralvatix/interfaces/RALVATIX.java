/*
 * Central static entry point of the SDK. initSDK stores the game key, service mode and context,
 * resets the platform type and logs version details. Host activities forward lifecycle events and
 * onActivityResult, which routes each result by request code to the Facebook callback manager, the
 * Google Play helper or the main listener. The permission flow runs checkPermissions, then the
 * platform's permission request, then isAllowedAllPermissions from the host's result callback, and
 * the listener is told once every permission is granted. All state is static and shared by every
 * caller, and the login and permission paths call the main listener without a null check, so it
 * must be set first.
 */
package com.ralvatix.interfaces;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.ralvatix.R;
import com.ralvatix.authentication.GPFacebook;
import com.ralvatix.authentication.GPGooglePlay;
import com.ralvatix.core.GPDevice;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.layout.LoginActivity;
import com.ralvatix.layout.LogoActivity;

public class RALVATIX {

	public static String TAG = "RALVATIX";

	/**
	 * Written by setVersion from the package info, then overwritten in showSDKVersionInfo from the
	 * sdk_version resource.
	 */
	private static int versionCode;
	private static String sdkVersion;
	/**
	 * Holds the last non-null context given to setContext, or whatever initSDK passed.
	 * checkPermissions and showPermissionAlert cast it to Activity, so there it must be an
	 * Activity.
	 */
	private static Context mContext = null;
	/**
	 * Holds no fields of its own; initSDK returns it.
	 */
	private static RALVATIX instance = new RALVATIX();
	
	private static String mStoreType;
	private static String mGameKey = "";
	private static String mOnestoreID = "";
	
	/**
	 * Starts at 0 and is set to 5 when the request dialog is confirmed; isAllowedAllPermissions
	 * compares the grant count against it.
	 */
	private static int permissionCounts = 0;
	
	/**
	 * The request codes below are matched against requestCode in onActivityResult.
	 */
	private static final int REQUEST_PURCHASE_IAP = 1001;				// 결제 IAP
	public static final int REQUEST_GPGS = 9001;
	private static final int REQUEST_FACEBOOK = 64206;

	private static GPDevice deviceInfo = null;	// using all time, no delete
	private static GPUser userInfo = null;	// using all time, no delete

	/**
	 * Values -1, 0 and 1 select alpha, beta and real in showSDKVersionInfo and getPlatformBaseUrl;
	 * any other value logs an empty mode and yields an empty URL.
	 */
	private static int mServiceMode = -1;
	
	// -1 : not yet logged in
	private static int platformType = -1;

	public static Context getContext() 					{ return mContext;			}
	public static int getServiceMode() 					{ return mServiceMode;		}
	public static int getPlatformType()					{ return platformType;		}
	public static void setPlatformType(int type) 		{ platformType = type;		}
	
	public static GPGooglePlay mGooglePlay = null;
	
	public static boolean isCallAccountInfoActivity = false;
	public static boolean isShowAccountInfoActivity = false;
	
	private static GPMainListener mMainListener;
	
	public static String getSdkVersion() { return sdkVersion; }
	/**
	 * Creates the device object lazily on first use, so this getter never returns null.
	 */
	public static GPDevice getDevice() {
		if( deviceInfo == null )
			deviceInfo = new GPDevice();
		
		return deviceInfo;
	}
	
	public static String getPlatformName()
	{
		String str = "Not yet logined.";
		
		// Any code other than 1000, 0, 1 and 1001, including the -1 set by initSDK, keeps the
		// not-logged-in text.
		if( platformType == 1000 )
			str = "Guest";
		else if( platformType == 0 )
			str = "Facebook";
		else if( platformType == 1 )
			str = "Google Plus";
		else if( platformType == 1001 )
			str = "Google Play";
		
		return str;
	}
	
	public static GPUser getUser() 			{ return userInfo; 		}

	// net
	public static String getGameKey()		{ return mGameKey; 		}
	public static String getOnestoreID()	{ return mOnestoreID; 	}
	
	// setter
	public static void setContext(Context context) {
		// A null argument is ignored and the previous context is kept.
		if (context != null)
			mContext = context;
	}
	
	public static void setServiceMode(int mode) { mServiceMode = mode; }
	public static void setDeviceInfo(GPDevice info) { deviceInfo = info; }

    public static GPMainListener getMainListener() 
    {
    	return RALVATIX.mMainListener;
	}
    
    public static void setMainListener(GPMainListener listener) 
    {
    	RALVATIX.mMainListener = listener;
	}
    
	public static void onCRStart(Activity activity) {
		GPLog.pushLog("[RALVATIX] onCRStart - activity : " + activity);

		// Refreshes the stored context with the starting activity before the Google Play helper
		// restarts, so later permission dialogs attach to it.
		setContext(activity);
		if (mGooglePlay != null) {
			mGooglePlay.onStartHelper();
		}
	}

	public static void onCRStop(Activity activity) {
		if( mGooglePlay != null ) {
			mGooglePlay.onStopHelper();
		}
		
		GPLog.pushLog("[RALVATIX] onCRStop - activity : " + activity);
	}

	public static void onCRResume(Activity activity) {
		if (activity == null)
			return;
		
		GPLog.pushLog("[RALVATIX] onCRResume - activity : " + activity);
	}

	public static void onCRPause(Activity activity) {
		if (activity == null)
			return;
		
		GPLog.pushLog("[RALVATIX] onCRPause - activity : " + activity);
	}

	public static void onCRDestroy(Activity activity) {
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Stays true for every request code except purchases, whose result comes from
		// onActivityResultForIAB; unrecognised codes are ignored and still report true.
		boolean ret = true;
		GPLog.pushLog("[onActivityResult] requestCode : " + requestCode + " resultCode : " + resultCode + " data : " + data);
			
		if (requestCode == REQUEST_PURCHASE_IAP) {
			ret = onActivityResultForIAB(requestCode, resultCode, data);
		}
		else if( requestCode == REQUEST_FACEBOOK )
		{
			GPFacebook.callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		else if( requestCode == REQUEST_GPGS )
		{
			// A resultCode from 0 to 10005 inclusive is reported as a failed sign-in. Any other
			// value, such as RESULT_OK (-1), restarts the Google Play helper instead.
			if( resultCode >= 0 && resultCode <= 10005 ) {
				GPLog.pushLog("[onActivityResult] resultCode : " + resultCode);
				GPLog.pushLog("[onActivityResult] GPGS is not logged in.");
				
				// resultCode = 0 : cancel
				if( resultCode == Activity.RESULT_CANCELED ) {
					getMainListener().didFailedLogin(-2);
				}
				else {
					getMainListener().didFailedLogin(resultCode);
				}
			}
			else {
				if( mGooglePlay != null ) {
					mGooglePlay.onStartHelper();
				}
			}
		}
		
		
		return ret;
	}

	public static boolean onActivityResultForIAB( int requestCode, int resultCode, Intent data ) 
	{
		// Returns true without inspecting the result.
		return true;
	}

	/**
	 * Creates only the missing objects, so calling initSDK again keeps the existing device and
	 * user.
	 */
	private static void initInstances() {
		if (deviceInfo == null)
			deviceInfo = new GPDevice();

		if (userInfo == null)
			userInfo = new GPUser();
	}

	private static void setVersion( Context context ) {
		if (context == null)
			return;

		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pinfo == null)
			return;

		versionCode = pinfo.versionCode;
	}

	private static void showSDKVersionInfo() {
		
		String mode = "";
		if( mServiceMode == -1 )
			mode = "EServiceModeAlpha";
		else if( mServiceMode == 0 )
			mode = "EServiceModeBeta";
		else if( mServiceMode == 1 )
			mode = "EServiceModeReal";
		
		// Needs mContext set and the sdk_version string to be numeric, otherwise getResources or
		// parseInt throws.
		versionCode = Integer.parseInt(mContext.getResources().getString(R.string.sdk_version));
		// The version string is always 0.8.0, the same triple logged below.
		sdkVersion = String.format("%d.%d.%d", 0, 8, 0);

		GPLog.pushLog("--------------------- RALVATIX -----------------------");
		GPLog.pushLog(String.format("SDK Version : %d.%d.%d(%d)", 0, 8, 0, versionCode));
		GPLog.pushLog(String.format("Service Mode : %s",mode));
		GPLog.pushLog("---------------------------------------------------");
	}

	/**
	 * init RALVATIX, parameter
	 * 
	 * @param gameKey - game key
	 * @param serviceMode - service mode
	 * @param context - activity context
	 * @return RALVATIX
	 */
	public static RALVATIX initSDK(String gameKey, int serviceMode, Context context) {
		
		initInstances();

		mGameKey = gameKey;
		// Assigned directly, so unlike setContext a null here replaces the stored context.
		mContext = context;
		
		mServiceMode = serviceMode;
		// Resets to -1 (not logged in) and writes that value to the cache so the cached and
		// in-memory values agree.
		setPlatformType(-1);
		
		GPUtil.setCacheDataInt("platformtype", RALVATIX.getPlatformType());
		
		// Must run after mContext is assigned, because it reads resources through it.
		showSDKVersionInfo();
		GPLog.pushLog("[RALVATIX] initSDK - gameKey : " + gameKey + " serviceMode : " + serviceMode + " context : " + context);
		
		return instance;
	}

	/**
	 * init push platform
	 */
	public static void initPush() {
	}
	
	@SuppressLint("NewApi")
	public static boolean checkPermissions()
	{
		// Below API 23 it returns false without calling the listener.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
			GPLog.pushLog("[checkPermissions] currentapiVersion is under API 23.");
			return false;
		}
		
		final Activity activity = (Activity)getContext();
		if( activity == null ) {
			GPLog.pushLog("[checkPermissions] activity is null.");
			return false;
		}
		
		// each denied permission adds -1
		int isAllowCount = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
				+ ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
				+ ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
				+ ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				+ ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS);

		// checkSelfPermission gives 0 when granted and -1 when denied. For example, two denied of
		// five sum to -2, which stores false and shows the dialog; all granted sums to 0.
		if( isAllowCount < 0 ) {
			GPUtil.setCacheDataBool("permission_allow", false);
		}
		else {
			GPUtil.setCacheDataBool("permission_allow", true);
			GPLog.pushLog("[checkPermissions] all permissions is allowed.");
		}
		
		GPLog.pushLog("[checkPermissions] allowCount : " + isAllowCount);
		
		// Reads back the flag just written, so this branch matches the sum above.
		boolean isAllow = GPUtil.getCacheDataBool("permission_allow");
		if( isAllow ) {
			GPLog.pushLog("[checkPermissions] isAllow is true.");
			getMainListener().didAllowedPermissions();
			return true;
		}
		
		// The dialog cannot be cancelled, so it closes only through the button or the key
		// listener.
		AlertDialog.Builder alert = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
		alert.setCancelable(false);
		
		String message = "게임 이용을 위해 접근 권한을 허용해주세요.\n\n" +
						 "권한을 허용하지 않으시면 정상적인 게임 플레이가 불가능하며 언제든지 디바이스 설정 메뉴에서 변경 가능합니다.";
		alert.setMessage(message);
		
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				dialog.dismiss();
				
				// The same five permissions as checked above, in a different order. The grants
				// arrive later in the host's callback, which passes them to
				// isAllowedAllPermissions.
				String[] permissions = new String[] {
						Manifest.permission.GET_ACCOUNTS,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.RECEIVE_SMS,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
		        };
				
		        ActivityCompat.requestPermissions(activity, permissions, 0);
		        // The request is asynchronous, so this count is ready before any grant results
		        // come back.
		        permissionCounts = 5;
		        
				GPLog.pushLog("checkPermissions");
			}
		});

		// Any key event closes the dialog and, while the cached flag is still false, calls
		// checkPermissions again, which shows a fresh dialog.
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				dialog.dismiss();
				
				boolean isAllow = GPUtil.getCacheDataBool("permission_allow");
				if( !isAllow ) {
					checkPermissions();
				}
				
				return false;
			}
		});
		
		alert.show();
		
		// Returns false while the dialog is pending; a later grant is reported through the
		// listener, not this return value.
		return false;
	}
	
	public static boolean isAllowedAllPermissions(int[] grantResults)
	{
		// An empty array means the request finished without results, so the flow starts over.
		if( grantResults.length <= 0 ) {
			GPLog.pushLog("[isAllowedAllPermissions] permission request is cancelled.");
			checkPermissions();
			return false;
		}
		
		int allowCount = 0;
		for( int i = 0; i < grantResults.length ; i++ ) {
			if( grantResults[i] == PackageManager.PERMISSION_GRANTED ) {
				allowCount++;
			}
		}
		
		// For example, after a five-permission request, 4 grants is below 5 and restarts the flow.
		// If permissionCounts is still 0, any non-empty result passes.
		if( allowCount < permissionCounts ) {
			GPLog.pushLog("[isAllowedAllPermissions] allowCount : " + allowCount + " permissionCounts : " + permissionCounts);
			
			checkPermissions();
			return false;
		}
		
		// Caches the allowed state so a later checkPermissions returns true at once.
		GPUtil.setCacheDataBool("permission_allow", true);
		GPLog.pushLog("[isAllowedAllPermissions] all permissions is allowed.");
		getMainListener().didAllowedPermissions();
		
		return true;
	}
	
	@SuppressLint("NewApi")
	public static void showPermissionAlert() 
	{
		final Activity activity = (Activity)getContext();
		if( activity == null ) {
			return;
		}
		
		GPLog.pushLog("showPermissionAlert");
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
		alert.setCancelable(false);
		
		String message = "권한을 허용하지 않으시면, 이후 디바이스 설정 메뉴에서 권한을 재설정할 수 있습니다.";
		alert.setMessage(message);
		
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				dialog.dismiss();
				
				checkPermissions();
			}
		});
		
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				dialog.dismiss();
				
				boolean isAllow = GPUtil.getCacheDataBool("permission_allow");
				if( !isAllow ) {
					checkPermissions();
				}
				
				return false;
			}
		});
		
		alert.show();
	}
	
	// PlatformBaseUrl
	public static String getPlatformBaseUrl() {
		// Mode -1 uses its own host, modes 0 and 1 share one host, and any other mode gets an
		// empty string.
		if( mServiceMode == -1 )
		{
			return "http://203.0.113.1:10021";
		}
		else if( mServiceMode == 0 )
		{
			return "http://203.0.113.2:10021";
		}
		else if( mServiceMode == 1 )
		{
			return "http://203.0.113.2:10021";
		}
		return "";
	}
	
	public static boolean Login(int loginType) {
		// Delegates to GPManager and returns its result unchanged.
		return GPManager.login(loginType);
	}
	
	public static boolean Logout() {
		return GPManager.logout();
	}
	
	public static void ShowLoginPopup(Context context) {
		if( context == null )
			return;
		
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	public static void ShowLogoPopup(Context context) {
		if( context == null )
			return;
		
		Intent intent = new Intent(context, LogoActivity.class);
		context.startActivity(intent);
	}
	
	public interface GPCommonListener {
		public void didSuccessed();
		public void didFailed();
	}
	
	/**
	 * Callbacks the host implements; of these, only didFailedLogin and didAllowedPermissions are
	 * invoked from this class.
	 */
	public interface GPMainListener {
		public void didFinishedShowLogo();
		public void didFinishedLogin();
		public void didFailedLogin(int errorCode);
		public void didFinishedLogout();
		public void didFailedLogout();
		public void didAgreedTerms();
		public void didAllowedPermissions();
		public void didReceivedResponseCode(int responseCode);
	}
}
