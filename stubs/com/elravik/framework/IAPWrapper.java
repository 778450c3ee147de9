package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host framework's IAPWrapper and its order server. Pay results go to the
 * listener that the host sets.
 */
public class IAPWrapper {

	public interface PayResultListener {
		void onPayResult(InterfaceIAP plugin, int ret, String msg);
	}

	private static PayResultListener sListener = null;

	public static void setPayResultListener(PayResultListener listener) {
		sListener = listener;
	}

	public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
		if (sListener != null) {
			sListener.onPayResult(plugin, ret, msg);
		}
	}

	/**
	 * A copy of the product info with the uid added, or null when Product_Id or the uid is missing.
	 */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String uid) {
		String productId = productInfo.get("Product_Id");
		if (productId == null || productId.isEmpty() || uid == null || uid.isEmpty()) {
			return null;
		}
		Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
		orderInfo.put("uid", uid);
		return orderInfo;
	}

	/**
	 * Answers later on the main thread with a new order id for the product.
	 */
	public static void getPayOrderId(Context context, final Hashtable<String, String> orderInfo,
			final SdkHttpListener listener) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = new JSONObject();
				try {
					reply.put("status", "ok").put("data", new JSONObject().put("order_id", UUID.randomUUID().toString())
							.put("channel_product_id", orderInfo.get("Product_Id")));
				} catch (JSONException e) {
					listener.onError();
					return;
				}
				listener.onResponse(reply.toString());
			}
		});
	}
}
