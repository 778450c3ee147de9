package com.lion.ccpay.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.util.UUID;

/**
 * Stand-in for the channel's pay and sign-in SDK, which is not rebuilt: a dialog on the activity
 * signs in by account name, and every payment answers unpaid.
 */
public class CCPaySdk {

	private static final String LOG_TAG = "CCPaySdk";
	private static CCPaySdk mInstance = null;
	private Activity mActivity = null;
	private OnAccountPwdChangeListener mPwdChangeListener = null;
	private OnLoginOutAction mLoginOutAction = null;

	public static CCPaySdk getInstance() {
		if (mInstance == null) {
			mInstance = new CCPaySdk();
		}
		return mInstance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	public void setOnAccountPwdChangeListener(OnAccountPwdChangeListener listener) {
		mPwdChangeListener = listener;
	}

	public void setOnLoginOutAction(OnLoginOutAction action) {
		mLoginOutAction = action;
	}

	/**
	 * Plays a logout from the SDK's user centre.
	 */
	public void userCenterLogout() {
		mLoginOutAction.onLoginOut();
	}

	/**
	 * Plays a password change in the SDK's user centre.
	 */
	public void userCenterPasswordChange() {
		mPwdChangeListener.onAccountPwdChange();
	}

	public void onOffline() {
		Log.d(LOG_TAG, "onOffline");
	}

	public void onLogOutApp() {
		Log.d(LOG_TAG, "onLogOutApp");
	}

	/**
	 * Before init the login fails; after it, a dialog asks for the account name.
	 */
	public void login(boolean first, final OnLoginCallBack callBack) {
		if (mActivity == null) {
			callBack.onLoginFail();
			return;
		}
		final EditText account = new EditText(mActivity);
		new AlertDialog.Builder(mActivity).setTitle("ccplay").setView(account).setCancelable(false)
				.setPositiveButton("Login", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = account.getText().toString().trim();
						if (name.isEmpty()) {
							callBack.onLoginFail();
						} else {
							callBack.onLoginSuccess(Integer.toHexString(name.hashCode()), UUID.randomUUID().toString(), name);
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onLoginCancel();
					}
				}).show();
	}

	public void pay(String productId, String orderId, OnPayListener listener) {
		pay(productId, orderId, "", listener);
	}

	public void pay(String productId, String orderId, String money, OnPayListener listener) {
		Log.d(LOG_TAG, "pay " + productId + " order " + orderId + " money " + money + ": unpaid");
		listener.onPayResult(201, orderId, money);
	}
}
