package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host framework's UserWrapper and its login server. The server's reply is
 * computed from the request, and user results go to the listener that the host sets.
 */
public class UserWrapper {

	public interface ActionListener {
		void onActionResult(InterfaceUser plugin, int ret, String msg);
	}

	private static ActionListener sListener = null;

	public static void setActionListener(ActionListener listener) {
		sListener = listener;
	}

	public static void onActionResult(InterfaceUser plugin, int ret, String msg) {
		if (sListener != null) {
			sListener.onActionResult(plugin, ret, msg);
		}
	}

	/**
	 * Answers later on the main thread: ok with the channel's uid for a play id, fail without one.
	 */
	public static void getAccessToken(Context context, final Hashtable<String, String> info,
			final SdkHttpListener listener) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String playId = info.get("playId");
				JSONObject reply = new JSONObject();
				try {
					if (playId == null || playId.isEmpty()) {
						reply.put("status", "fail").put("data",
								new JSONObject().put("error_no", "1001").put("error", "empty playId"));
					} else {
						reply.put("status", "ok").put("ext", info.get("playName")).put("common",
								new JSONObject().put("uid", info.get("channel") + "_" + playId));
					}
				} catch (JSONException e) {
					listener.onError();
					return;
				}
				listener.onResponse(reply.toString());
			}
		});
	}
}
