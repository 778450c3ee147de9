package com.elravik.framework;

import java.util.Hashtable;

/**
 * Stand-in for the host framework's IAP plugin interface: what the host calls on IAPOnlineCcplay.
 */
public interface InterfaceIAP {
	void payForProduct(Hashtable<String, String> curCPInfo);

	String getOrderId();

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean bDebug);
}
