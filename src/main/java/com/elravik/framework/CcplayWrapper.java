/*
 * Bridges the channel's CCPaySdk login flow to the plugin framework through a lazily created
 * singleton that the user and payment adapters share. initSDK stores the calling adapter, keeps
 * the context and default pay type, and registers lifecycle hooks. On the main thread it then
 * initialises the SDK with listeners that clear the login flag on logout or password change.
 * userLogin and accountSwitch run the SDK login, and getAccessToken then exchanges the SDK uid
 * with the server, setting isLogined only on an ok reply. getAccessToken uses the context set by
 * initSDK, so initSDK must run before any login.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccpay.sdk.OnAccountPwdChangeListener;
import com.lion.ccpay.sdk.OnLoginCallBack;
import com.lion.ccpay.sdk.OnLoginOutAction;
import com.lion.ccpay.sdk.Stats;

import java.util.Hashtable;

import org.json.JSONObject;

public class CcplayWrapper {

	private static CcplayWrapper mInstance = null;
	private UserCcplay mUserAdapter = null;
	private InterfaceIAP mIAPAdapter = null;
	private boolean mDebug = false;
	private Context mContext = null;
	private Activity mActivity = null;
	/**
	 * Set true only after the server accepts the token or a switch succeeds; cleared by login
	 * failure, token errors, logout or a password change.
	 */
	private boolean isLogined = false;
	/**
	 * Guards initSDK so that SDK init, its listeners and the lifecycle hooks are set up only once.
	 */
	private boolean isInited = false;

	private static final String LOG_TAG = "CcplayWrapper";
	private static final String PLUGIN_VERSION = "2.0.7_1.5.0";
	private static final String SDK_VERSION = "1.5.0";
	private static final String PLUGIN_ID = "195";
	private static final String CHANNEL = "ccplay";
	
	/**
	 * Holds the SDK uid after login, then is replaced by the server's common.uid once the token
	 * exchange succeeds; this is the user id used for orders.
	 */
	private String sUid = "";
	private String displayName = "";
	/**
	 * Default pay type taken from the CCPlayPayType entry of the developer info; a per-order
	 * Pay_Type overrides it when paying.
	 */
	private String payType = "";

	/**
	 * Creates the one shared instance on the first call, so every adapter reading login state
	 * through it sees the same fields.
	 */
	public static CcplayWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new CcplayWrapper();
		}
		return mInstance;
	}

	public boolean initSDK(final Context context, final Hashtable<String, String> cpInfo, Object obj,
			final ILoginCallback listener) {
		// The adapter is stored before the isInited check, so a later caller of the other kind is
		// still registered even though init itself runs once.
		if (obj instanceof InterfaceUser) {
			mUserAdapter = (UserCcplay) obj;
		} else if (obj instanceof InterfaceIAP) {
			mIAPAdapter = (InterfaceIAP) obj;
		}
		if (isInited) {
			return isInited;
		}
		// Set before the asynchronous SDK init, so both return paths give true and a repeated call
		// returns at once.
		isInited = true;
		mContext = context;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		mActivity = (Activity) context;
		mDebug = PluginHelper.getDebugModeStatus();
		payType = cpInfo.get("CCPlayPayType");
		setActivityCallback();
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				CCPaySdk.getInstance().init(mActivity);
				CCPaySdk.getInstance().setOnAccountPwdChangeListener(new OnAccountPwdChangeListener() {

					@Override
					public void onAccountPwdChange() {
						// A password change forces the SDK offline and reports result 7 to the
						// user adapter, the same code the logout listener uses.
						CCPaySdk.getInstance().onOffline();
						isLogined = false;
						mUserAdapter.actionResult(7, "onAccountPwdChange");
					}
				});
				CCPaySdk.getInstance().setOnLoginOutAction(new OnLoginOutAction() {
					@Override
					public void onLoginOut() {
						isLogined = false;
						mUserAdapter.actionResult(7, "OnLoginOutAction");
					}
				});
			}
		});
		return isInited;
	}

	public void userLogin(final Activity act, final ILoginCallback listener) {
		mActivity = act;
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// On success the SDK uid and name are kept, then getAccessToken decides what the
				// listener receives: 2 with ext, or 5 on any failure.
				CCPaySdk.getInstance().login(true, new OnLoginCallBack() {

					@Override
					public void onLoginSuccess(String uid, String token, String userName) {
						LogD("登录成功" + "\n" + "uid:" + uid + "\n"
								+ "userName:" + userName);
						sUid = uid;
						displayName = userName;
						getAccessToken(uid, listener);
					}

					@Override
					public void onLoginFail() {
						LogD("initLogin--------------onLoginFail");
						isLogined = false;
						listener.onFailed(5, "login fail");
					}

					@Override
					public void onLoginCancel() {
						LogD("initLogin--------------onLoginCancel");
						// Cancel reports 6 and, unlike failure, leaves isLogined as it was.
						listener.onFailed(6, "login cancel");
					}
				});
			}
		});
	}

	/**
	 * Posts plugin id, channel, SDK uid and displayName to the server; displayName must already be
	 * set, which both login paths do before calling here.
	 */
	public void getAccessToken(String userid, final ILoginCallback listener) {
		Hashtable<String, String> codeInfo = new Hashtable<String, String>();
		codeInfo.put("plugin_id", getPluginId());
		codeInfo.put("channel", CHANNEL);
		codeInfo.put("playId", userid);
		codeInfo.put("playName", this.displayName);
		LogD("getAccessTokenParams:" + codeInfo.toString());
		UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {

			@Override
			public void onResponse(String response) {
				LogD("getAccessToken response:" + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// Only status ok counts as a login; ext defaults to an empty string and is
					// passed to the listener with code 2.
					if (status != null && status.equals("ok")) {
						isLogined = true;
						sUid = jsonObj.getJSONObject("common").optString("uid");
						String ext = jsonObj.optString("ext");
						if (ext == null) {
							ext = "";
						}
						listener.onSuccessed(2, ext);
					} else {
						isLogined = false;
						// A non-ok reply without a data object throws here and falls into the
						// catch, which still reports code 5.
						String errorCode = jsonObj.getJSONObject("data").optString("error_no");
						String error = jsonObj.getJSONObject("data").optString("error");
						listener.onFailed(5, "error_no=" + errorCode
								+ "error=" + error);
					}
				} catch (Exception e) {
					LogE("getAccessToken response error", e);
					isLogined = false;
					listener.onFailed(5, "getAccessToken error");
				}
			}

			@Override
			public void onError() {
				isLogined = false;
				listener.onFailed(5, "getAccessToken onError");
			}
		});
	}
	
	/**
	 * Runs the SDK login directly on the calling thread and reports through the user adapter: 15
	 * when the token exchange succeeds, 16 for any failure or cancel.
	 */
	public void accountSwitch() {
		CCPaySdk.getInstance().login(false, new OnLoginCallBack() {
			
			@Override
			public void onLoginSuccess(String uid, String token, String userName) {
				LogD("切换帐号成功" + "\n" + "uid:" + uid + "\n"
						+ "userName:" + userName);
				sUid = uid;
				displayName = userName;
				getAccessToken(uid, new ILoginCallback(){

					@Override
					public void onSuccessed(int ret, String msg) {
						isLogined = true;
						mUserAdapter.actionResult(15, msg);
					}

					@Override
					public void onFailed(int ret, String msg) {
						isLogined = false;
						mUserAdapter.actionResult(16, msg);
					}
					
				});
			}
			
			@Override
			public void onLoginFail() {
				LogD("initLogin--------------onLoginFail");
				isLogined = false;
				mUserAdapter.actionResult(16, "onLoginFail");
			}
			
			@Override
			public void onLoginCancel() {
				LogD("initLogin--------------onLoginCancel");
				mUserAdapter.actionResult(16, "onLoginCancel");
			}
		});
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}

	public String getUserID() {
		return sUid;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}
	
	public boolean isInited() {
		return isInited;
	}

	/**
	 * Pause and resume feed the SDK stats with mContext, and destroy tells the SDK the app is
	 * exiting; the other hooks do nothing.
	 */
	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {

			}

			@Override
			public void onDestroy() {
				CCPaySdk.getInstance().onLogOutApp();
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onPause() {
				Stats.onPause(mContext);
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onResume() {
				Stats.onResume(mContext);
			}

			@Override
			public void onStop() {
			}
		});
	}

	/**
	 * With an exception only the helper logger is used; without one the message also goes to
	 * logcat.
	 */
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	/**
	 * A failure while logging is rerouted to LogE instead of reaching the caller.
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
