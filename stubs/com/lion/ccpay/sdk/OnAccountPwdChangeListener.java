package com.lion.ccpay.sdk;

/**
 * Stand-in for the channel SDK's listener for a password change in its user centre.
 */
public interface OnAccountPwdChangeListener {
	void onAccountPwdChange();
}
