package com.elravik.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for the host framework's PluginHelper: the developer parameters that the host sets,
 * the network check and logging.
 */
public class PluginHelper {

	private static Hashtable<String, String> sParamsInfo = new Hashtable<String, String>();

	public static void setParamsInfo(Hashtable<String, String> params) {
		sParamsInfo = params;
	}

	public static Hashtable<String, String> getParamsInfo() {
		return sParamsInfo;
	}

	/**
	 * The host's debug switch, off in this stand-in.
	 */
	public static boolean getDebugModeStatus() {
		return false;
	}

	public static boolean networkReachable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
