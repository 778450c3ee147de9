package com.elravik.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the host framework's PluginWrapper: runs plugin work on the main thread and hands
 * the host activity's pause, resume and destroy to the plugin's activity callback.
 */
public class PluginWrapper {

	private static IActivityCallback sActivityCallback = null;

	/**
	 * The host calls this once with its activity.
	 */
	public static void init(final Activity activity) {
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity act, Bundle state) {
			}

			@Override
			public void onActivityStarted(Activity act) {
			}

			@Override
			public void onActivityResumed(Activity act) {
				if (act == activity && sActivityCallback != null) {
					sActivityCallback.onResume();
				}
			}

			@Override
			public void onActivityPaused(Activity act) {
				if (act == activity && sActivityCallback != null) {
					sActivityCallback.onPause();
				}
			}

			@Override
			public void onActivityStopped(Activity act) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity act, Bundle state) {
			}

			@Override
			public void onActivityDestroyed(Activity act) {
				if (act == activity && sActivityCallback != null) {
					sActivityCallback.onDestroy();
				}
			}
		});
	}

	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}
}
