/*
 * Drives UserCcplay and IAPOnlineCcplay under Robolectric and records every code the host
 * listeners receive as "ret msg" strings. Each step that posts work to the main looper is followed
 * by idle() or signIn(). Assertions read the last recorded result or the last line the plugin
 * logged.
 */
package com.elravik.framework;

import static com.elravik.framework.ExampleHost.idle;
import static com.elravik.framework.ExampleHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lion.ccpay.sdk.CCPaySdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CcplayTest {

	private ActivityController<Activity> game;
	private Activity activity;
	private final List<String> userResults = new ArrayList<String>();
	private final List<String> payResults = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// CcplayWrapper keeps its instance in a static field, and nulling it keeps login and init
		// state from leaking between tests.
		Field instance = CcplayWrapper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		game = Robolectric.buildActivity(Activity.class).setup();
		activity = game.get();
		PluginWrapper.init(activity);
		// The parameters are empty by default; a test that needs CCPlayPayType sets its own before
		// starting a plugin.
		PluginHelper.setParamsInfo(new Hashtable<String, String>());
		UserWrapper.setActionListener((plugin, ret, msg) -> userResults.add(ret + " " + msg));
		IAPWrapper.setPayResultListener((plugin, ret, msg) -> payResults.add(ret + " " + msg));
	}

	private IAPOnlineCcplay startIap() {
		IAPOnlineCcplay iap = new IAPOnlineCcplay(activity);
		// Construction only posts init, and idle runs it so the init report is recorded before
		// returning.
		idle();
		return iap;
	}

	private UserCcplay startUser(String account) {
		UserCcplay user = new UserCcplay(activity);
		idle();
		if (account != null) {
			user.login();
			// login shows the sign-in dialog and signIn answers it.
			signIn(account);
		}
		return user;
	}

	private static Hashtable<String, String> product(String payType, String price, String count) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("Product_Id", "gem");
		info.put("Product_Name", "Gem");
		info.put("Product_Price", price);
		info.put("Product_Count", count);
		if (payType != null) {
			info.put("Pay_Type", payType);
		}
		return info;
	}

	/** Pays and gives the money that the SDK reported back to the plugin's listener. */
	private String pay(IAPOnlineCcplay iap, Hashtable<String, String> info) {
		iap.payForProduct(info);
		idle();
		// The +7 skips the seven characters of "\nmoney:". The result is null when the last logged
		// line has no such part.
		String msg = last(ShadowLog.getLogsForTag("IAPOnlineCcplay")).msg;
		return msg.contains("\nmoney:") ? msg.substring(msg.indexOf("\nmoney:") + 7) : null;
	}

	private static <T> T last(List<T> items) {
		// Throws on an empty list, so a missing result fails the test.
		return items.get(items.size() - 1);
	}

	@Test
	public void iapStartInitsSdkAndReports5() {
		startIap();
		// The pay listener gets init success as 5, where the user plugin reports 0.
		assertEquals(Arrays.asList("5 initSDK success"), payResults);
		assertTrue(CcplayWrapper.getInstance().isInited());
	}

	@Test
	public void payWhenLoggedOutSignsInThenPaysUnpaid() {
		IAPOnlineCcplay iap = startIap();
		// Paying while logged out is expected to raise the sign-in dialog first; answering it ends
		// in an order id and an unpaid result of 1.
		iap.payForProduct(product(null, "6.00", "3"));
		idle();
		signIn("alice");
		assertEquals("1 pay fail", last(payResults));
		assertTrue(CcplayWrapper.getInstance().isLogined());
		assertFalse(iap.getOrderId().isEmpty());
	}

	@Test
	public void payAmountIsPriceTimesCountWithFloorAndFixedAmountHasNone() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("CCPlayPayType", "固定金额");
		PluginHelper.setParamsInfo(params);
		startUser("alice");
		IAPOnlineCcplay iap = startIap();
		// 6.00 × 3 gives 18.0. A count of 0 still gives 6.0 and 0.001 gives 0.01, the floors the
		// test expects. A missing or equal Pay_Type sends an empty amount.
		assertEquals("18.0", pay(iap, product("other", "6.00", "3")));
		assertEquals("6.0", pay(iap, product("other", "6", "0")));
		assertEquals("0.01", pay(iap, product("other", "0.001", "1")));
		assertEquals("", pay(iap, product(null, "6", "1")));
		assertEquals("", pay(iap, product("固定金额", "6", "1")));
	}

	@Test
	public void payReportsBadProductInfoAndMissingNetwork() {
		startUser("alice");
		IAPOnlineCcplay iap = startIap();
		Hashtable<String, String> noId = product(null, "6", "1");
		noId.remove("Product_Id");
		// Without Product_Id the expected code is 4; a count or price that does not parse gives 1.
		pay(iap, noId);
		assertEquals("4 something is null", last(payResults));
		pay(iap, product(null, "6", "x"));
		assertEquals("1 payInSDK error", last(payResults));
		pay(iap, product(null, "six", "1"));
		assertEquals("1 payInSDK error", last(payResults));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the expected code is 3.
		shadowOf(cm).setActiveNetworkInfo(null);
		pay(iap, product(null, "6", "1"));
		assertEquals("3 Network not available!", last(payResults));
	}

	@Test
	public void payListenerMapsSdkStatus() {
		IAPOnlineCcplay iap = startIap();
		// Drops the init report so only the mapped results remain.
		payResults.clear();
		// 200 maps to 0, 203 to 2, and 500 to 1 with the status appended. 202 adds nothing, since
		// four calls leave three entries.
		iap.payListener.onPayResult(200, "tn", "6");
		iap.payListener.onPayResult(203, "tn", "6");
		iap.payListener.onPayResult(202, "tn", "6");
		iap.payListener.onPayResult(500, "tn", "6");
		assertEquals(Arrays.asList("0 pay success", "2 pay cancel", "1 pay fail;status:500"), payResults);
	}

	@Test
	public void userStartReports0() {
		startUser(null);
		assertEquals(Arrays.asList("0 initSDK success"), userResults);
	}

	@Test
	public void loginReportsSuccessFailureCancelAndServerRefusal() {
		UserCcplay user = startUser(null);
		user.login();
		// null presses Cancel (6), and an empty name fails (5).
		signIn(null);
		assertEquals("6 login cancel", last(userResults));
		user.login();
		signIn("");
		assertEquals("5 login fail", last(userResults));
		assertFalse(user.isLogined());
		user.login();
		signIn("alice");
		assertEquals("2 alice", last(userResults));
		assertTrue(user.isLogined());
		assertTrue(user.getUserID().startsWith("ccplay_"));
		final List<Integer> codes = new ArrayList<Integer>();
		// An empty play id is expected to be refused with 5 and to log the user out.
		CcplayWrapper.getInstance().getAccessToken("", new ILoginCallback() {
			@Override
			public void onSuccessed(int ret, String msg) {
				codes.add(ret);
			}

			@Override
			public void onFailed(int ret, String msg) {
				codes.add(ret);
			}
		});
		idle();
		assertEquals(Arrays.asList(5), codes);
		assertFalse(user.isLogined());
	}

	@Test
	public void accountSwitchReports15Or16() {
		UserCcplay user = startUser("alice");
		user.accountSwitch();
		// A successful switch reports 15 with the new name; a cancelled or failed one reports 16
		// with the SDK callback's name.
		signIn("bob");
		assertEquals("15 bob", last(userResults));
		assertTrue(user.isLogined());
		user.accountSwitch();
		signIn(null);
		assertEquals("16 onLoginCancel", last(userResults));
		user.accountSwitch();
		signIn("");
		assertEquals("16 onLoginFail", last(userResults));
		assertFalse(user.isLogined());
	}

	@Test
	public void sdkLogoutAndPasswordChangeReport7() {
		UserCcplay user = startUser("alice");
		// Each user-centre event is expected to report 7 and clear the login.
		CCPaySdk.getInstance().userCenterLogout();
		assertEquals("7 OnLoginOutAction", last(userResults));
		assertFalse(user.isLogined());
		user.login();
		signIn("alice");
		CCPaySdk.getInstance().userCenterPasswordChange();
		assertEquals("7 onAccountPwdChange", last(userResults));
		assertFalse(user.isLogined());
	}

	@Test
	public void activityLifecycleReachesSdk() {
		startUser(null);
		// The activity callback registered through PluginWrapper is expected to pass pause and
		// resume on to Stats in order, and destroy on to onLogOutApp.
		game.pause().resume();
		assertEquals("onPause", ShadowLog.getLogsForTag("Stats").get(0).msg);
		assertEquals("onResume", ShadowLog.getLogsForTag("Stats").get(1).msg);
		game.pause().stop().destroy();
		assertEquals("onLogOutApp", last(ShadowLog.getLogsForTag("CCPaySdk")).msg);
	}
}
