package com.lion.ccpay.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the channel SDK's statistics: it logs each event.
 */
public class Stats {

	private static final String LOG_TAG = "Stats";

	public static void onPause(Context context) {
		Log.d(LOG_TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.d(LOG_TAG, "onResume");
	}
}
