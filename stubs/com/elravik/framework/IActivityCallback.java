package com.elravik.framework;

import android.content.Intent;

/**
 * Stand-in for the host framework's activity callback, which PluginWrapper keeps.
 */
public interface IActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onRestart();

	void onResume();

	void onStop();
}
