package com.lion.ccpay.sdk;

/**
 * Stand-in for the channel SDK's listener for a logout from its user centre.
 */
public interface OnLoginOutAction {
	void onLoginOut();
}
