/*
 * Besides the demo, supplies the helpers that CcplayTest imports statically. idle runs the main
 * looper's queued tasks, and signIn answers the latest alert dialog. Any code that posts work or
 * shows a dialog must be followed by one of these before its results can be seen. The demo prints
 * each listener result and, once logging is redirected, the SDK's lifecycle log lines.
 */
package com.elravik.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host framework under Robolectric: starts both plugins with a game activity, logs in,
 * pays for one product, switches account, then pauses, resumes and destroys the activity.
 * Started by: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	@Test
	public void run() {
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = game.get();
		PluginWrapper.init(activity);
		Hashtable<String, String> params = new Hashtable<String, String>();
		// With this CCPlayPayType and no Pay_Type in the product, CcplayTest expects an empty
		// amount to reach the SDK.
		params.put("CCPlayPayType", "固定金额");
		PluginHelper.setParamsInfo(params);
		UserWrapper.setActionListener((plugin, ret, msg) -> System.out.println("user result " + ret + ": " + msg));
		IAPWrapper.setPayResultListener((plugin, ret, msg) -> System.out.println("pay result " + ret + ": " + msg));

		UserCcplay user = new UserCcplay(activity);
		IAPOnlineCcplay iap = new IAPOnlineCcplay(activity);
		// Both constructors only post their init; one idle runs both, printing user result 0 and
		// pay result 5.
		idle();
		user.login();
		signIn("player1");
		System.out.println("logged in: " + user.isLogined() + ", user id " + user.getUserID());

		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Id", "gem_60");
		product.put("Product_Name", "60 gems");
		product.put("Product_Price", "6.00");
		product.put("Product_Count", "1");
		iap.payForProduct(product);
		idle();
		System.out.println("order id " + iap.getOrderId());

		user.accountSwitch();
		signIn("player2");
		System.out.println("switched to user id " + user.getUserID());

		// This is set only now, so only the lifecycle calls below echo the log to stdout.
		ShadowLog.stream = System.out;
		game.pause().resume().pause().stop().destroy();
	}

	static void idle() {
		// Runs the tasks queued on the main looper that are due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Answers the SDK's sign-in dialog: an account name and Login, or Cancel for null.
	 */
	static void signIn(String account) {
		// The first idle lets a posted login show its dialog before the latest one is fetched.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (account == null) {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		} else {
			((EditText) shadowOf(dialog).getView()).setText(account);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// The second idle runs whatever the button's callback posted, such as the login server's
		// reply.
		idle();
	}
}
