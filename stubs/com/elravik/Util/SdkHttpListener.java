package com.elravik.Util;

/**
 * Stand-in for the host framework's HTTP reply listener.
 */
public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
