/*
 * Connects the host's user-plugin calls to the shared CcplayWrapper instance and passes each code
 * the wrapper reports to the host through actionResult. The constructor posts init to the main
 * thread, so its 0 or 1 arrives later. login hands the wrapper mCallback, which forwards both
 * outcomes unchanged. isLogined and getUserID only read the wrapper's current state.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * User plugin. It inits on construction, and login, account switch and the SDK's own logouts are
 * sent through UserWrapper.onActionResult.
 */
public class UserCcplay implements InterfaceUser {

	private Context mContext = null;
	private Activity mActivity = null;
	private static final String LOG_TAG = "UserCcplay";

	/**
	 * Passes each login result on: 2 with the server's ext, 5 on failure, 6 on cancel.
	 */
	private ILoginCallback mCallback = new ILoginCallback() {
		@Override
		public void onSuccessed(int ret, String msg) {
			actionResult(ret, msg);
		}

		@Override
		public void onFailed(int ret, String msg) {
			actionResult(ret, msg);
		}
	};

	public UserCcplay(Context context) {
		mContext = context;
		// Any Context that is not an Activity throws ClassCastException here.
		mActivity = (Activity) context;
		// The parameters are read once, at construction.
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	/**
	 * The init outcome is reported through actionResult as 0 or 1.
	 */
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		// Init is posted, so the constructor returns before it runs and nothing is reported until
		// the main thread gets to the task.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!CcplayWrapper.getInstance().initSDK(mContext, cpInfo, UserCcplay.this, mCallback)) {
					actionResult(1, "initSDK false");
				} else {
					actionResult(0, "initSDK success");
				}
			}
		});
	}

	public void login() {
		LogD("login() invoked!");
		CcplayWrapper.getInstance().userLogin(mActivity, mCallback);
	}

	public void accountSwitch() {
		LogD("accountSwitch() invoked!");
		CcplayWrapper.getInstance().accountSwitch();
	}

	public boolean isLogined() {
		return CcplayWrapper.getInstance().isLogined();
	}

	public String getUserID() {
		return CcplayWrapper.getInstance().getUserID();
	}

	protected void LogE(String msg, Exception e) {
		// Without an exception the message goes to both logs; with one, only PluginHelper receives
		// it.
		if (e == null) {
			Log.e(LOG_TAG, msg);
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		// A failing log call is routed to LogE instead of reaching the caller.
		try {
			Log.d(LOG_TAG, msg);
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	public void actionResult(int ret, String msg) {
		LogD("actionResult( " + ret + ", " + msg + ") invoked!");
		UserWrapper.onActionResult(this, ret, msg);
	}
}
