/*
 * Implements the payment interface for this channel by chaining login, server order creation and
 * the SDK payment call. Construction reads the developer parameters and calls initSDK on the main
 * thread, which registers this object with the shared wrapper. payForProduct checks init and
 * network and logs in through the wrapper when needed. getPayOrderId then fetches order_id and
 * channel_product_id from the server, and payInSDK starts the SDK payment with them. Outcomes,
 * including SDK callbacks through payListener, go through payResult to IAPWrapper with this object
 * as the adapter.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccpay.sdk.OnPayListener;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineCcplay implements InterfaceIAP {

	private Context mContext = null;
	private Activity mActivity = null;
	private InterfaceIAP mAdapter = null;
	/**
	 * Filled from the server reply in getPayOrderId and read by payInSDK; each order overwrites
	 * the previous values.
	 */
	private String mOrderId = "";
	private String mChannelProductId = "";
	private static final String LOG_TAG = "IAPOnlineCcplay";

	public IAPOnlineCcplay(Context context) {
		mContext = context;
		mActivity = (Activity) context;
		// The adapter is this object itself; it is passed to initSDK to register with the wrapper
		// and to IAPWrapper as the source of each result.
		mAdapter = this;
		Hashtable<String, String> params = PluginHelper.getParamsInfo();
		configDeveloperInfo(params);
	}

	/**
	 * Maps SDK status to framework codes: 200 to 0, 203 to 2, and 201 or any unlisted status to 1;
	 * 202 sends no result and is only logged.
	 */
	public OnPayListener payListener = new OnPayListener() {
		@Override
		public void onPayResult(int status, String tn, String money) {
			String msg = "";
			switch (status) {
			case 200:
				msg = "支付成功\n";
				payResult(0, "pay success");
				break;
			case 201:
				msg = "支付失败\n";
				payResult(1, "pay fail");
				break;
			case 202:
				msg = "支付结果未知\n";
				break;
			case 203:
				msg = "支付取消\n";
				payResult(2, "pay cancel");
				break;
			default:
				payResult(1, "pay fail;status:" + status );
				break;
			}
			LogD(msg + "status:" + status + "\ntn:" + tn + "\nmoney:" + money);
		}
	};

	public String getOrderId() {
		return mOrderId;
	}

	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return CcplayWrapper.getInstance().getPluginId();
	}

	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return CcplayWrapper.getInstance().getPluginVersion();
	}

	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return CcplayWrapper.getInstance().getSDKVersion();
	}

	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Checks run in order: init first (code 1), then network (code 3), and only then
				// login or the order request.
				if ( !CcplayWrapper.getInstance().isInited()){
					payResult(1, "init fail");
				} else if (!PluginHelper.networkReachable(mActivity)) {
					payResult(3, "Network not available!");
				} else {
					if (CcplayWrapper.getInstance().isLogined()) {
						getPayOrderId(curCPInfo);
					} else {
						// When not logged in, login runs first and the order request follows only
						// a successful token exchange; a login failure or cancel becomes pay
						// result 1.
						CcplayWrapper.getInstance().userLogin(mActivity, new ILoginCallback() {
							
							@Override
							public void onSuccessed(int ret, String msg) {
								getPayOrderId(curCPInfo);
							}
							
							@Override
							public void onFailed(int ret, String msg) {
								payResult(1, "login fail,msg:" + msg);
							}
						});
					}
				}
			}
		});
	}

	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
	}
	
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILoginCallback listener = new ILoginCallback() {

					@Override
					public void onSuccessed(int ret, String msg) {
						payResult(5, msg);
					}

					@Override
					public void onFailed(int ret, String msg) {
						payResult(6, msg);
					}
				};
				// The boolean from initSDK picks between reporting 5 and 6 as the init result.
				if (!CcplayWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, listener)) {
					payResult(6, "initSDK false");
				} else {
					payResult(5, "initSDK success");
				}
			}
		});
	}
	
	private void getPayOrderId(final Hashtable<String, String> productInfo) {
		Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, CcplayWrapper.getInstance()
				.getUserID());
		// A null order info is reported as code 4 and no request is sent.
		if (orderInfo == null) {
			payResult(4, "something is null");
		} else {
			orderInfo.put("plugin_id", getPluginId());
			LogD("orderInfo:" + orderInfo.toString());
			IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener(){

				@Override
				public void onResponse(String response) {
					LogD("getPayOrderId onResponse:" + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// getString throws when status, order_id or channel_product_id is missing,
						// so a malformed reply ends in the catch with code 1.
						String status = jsonObject.getString("status");
						if (status != null && status.equals("ok")) {
							JSONObject dataJsonObj = jsonObject.getJSONObject("data");
							mOrderId = dataJsonObj.getString("order_id");
							mChannelProductId = dataJsonObj.getString("channel_product_id");
							payInSDK(productInfo);
						} else {
							payResult(1, "status error");
						}
					} catch (JSONException e) {
						LogE("getPayOrderId response error", e);
						payResult(1, "getPayOrderId onResponse error");
					} 
				}

				@Override
				public void onError() {
					payResult(1, "getPayOrderId onError");
				}});
		}
	}

	private void payInSDK(final Hashtable<String, String> productInfo) {
		try {
			// A per-order Pay_Type wins; without one the default held by the wrapper is used.
			String payType = productInfo.get("Pay_Type") == null ? CcplayWrapper.getInstance().getPayType() : productInfo
					.get("Pay_Type");
			String proPrice = productInfo.get("Product_Price");
			String proCount = productInfo.get("Product_Count");
			// Counts below 1 become 1 and the total is raised to at least 0.01: price 1.50 with
			// count 3 gives 4.5, while price 0.005 with count 0 gives 0.005, raised to 0.01.
			int productCount = Integer.parseInt(proCount) < 1 ? 1 : Integer.parseInt(proCount);
			BigDecimal price = new BigDecimal(proPrice);
			BigDecimal count = new BigDecimal(productCount);
			float money = price.multiply(count).floatValue();
			money = money < 0.01f ? 0.01f : money;

			LogD("payInSDK---pay params : " + productInfo.toString());
			// A final copy so the Runnable can capture it, since money itself is reassigned above.
			final float finalMoney = money;
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// When payType equals this literal the SDK is called without an amount; any
					// other value, null included, sends the computed total as text.
					if ("固定金额".equals(payType)) {
						CCPaySdk.getInstance().pay(mChannelProductId, mOrderId, payListener);
					} else {
						CCPaySdk.getInstance().pay(mChannelProductId, mOrderId, String.valueOf(finalMoney), payListener);
					}
				}
			});
		} catch (Exception e) {
			// A missing or non-numeric price or count throws above and is reported as code 1
			// before any SDK call.
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}
	
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	/**
	 * Every outcome passes through here and is logged, then forwarded with its code to IAPWrapper
	 * using this adapter.
	 */
	public void payResult(int ret, String msg) {
		LogD("payResult( " + ret + ", " + msg + ") invoked!");
		IAPWrapper.onPayResult(mAdapter, ret, msg);
	}
}
