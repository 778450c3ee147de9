/*
 * Both outcomes carry the same pair, so one implementation can forward either side unchanged.
 */
package com.elravik.framework;

/**
 * Result of an init, login or token exchange, with the code and message that the plugin reports.
 */
public interface ILoginCallback {
	void onSuccessed(int ret, String msg);

	void onFailed(int ret, String msg);
}
