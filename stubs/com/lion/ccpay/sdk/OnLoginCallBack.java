package com.lion.ccpay.sdk;

/**
 * Stand-in for the channel SDK's login callback.
 */
public interface OnLoginCallBack {
	void onLoginSuccess(String uid, String token, String userName);

	void onLoginFail();

	void onLoginCancel();
}
