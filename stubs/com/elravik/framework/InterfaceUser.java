package com.elravik.framework;

/**
 * Stand-in for the host framework's user plugin interface: what the host calls on UserCcplay.
 */
public interface InterfaceUser {
	void login();

	void accountSwitch();

	boolean isLogined();

	String getUserID();
}
