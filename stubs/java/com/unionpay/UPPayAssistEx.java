/*
 * Stand-in for the UnionPay payment plugin's UPPayAssistEx (the plugin can't be had here, and no
 * payment can be made). startPay reports the plugin present (0) and leaves the order unpaid: on
 * the main thread, the calling Activity's onActivityResult gets request code 10, RESULT_OK and an
 * Intent whose extra pay_result is "cancel". Only tests may make it answer otherwise, through
 * setPayResultForTests.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static String payResult = "cancel";

	/** For tests only: the pay_result the next payments answer ("success", "fail" or "cancel"). */
	public static void setPayResultForTests(String result) {
		payResult = result;
	}

	public static int startPay(final Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		final Intent data = new Intent().putExtra("pay_result", payResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return 0;
	}

	/** Never needed: startPay always finds the plugin. */
	public static void installUPPayPlugin(Context context) {
	}
}
