package com.lion.ccpay.sdk;

/**
 * Stand-in for the channel SDK's pay result listener.
 */
public interface OnPayListener {
	void onPayResult(int status, String tn, String money);
}
