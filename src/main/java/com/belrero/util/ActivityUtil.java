/*
 * Starts activities by class, optionally carrying a Bundle of extras.
 */
package com.belrero.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class ActivityUtil {

	public static void openActivity(Activity activity, Class<?> cls) {
		openActivity(activity, cls, null);
	}

	/**
	 * bundle 放进 Intent 的 extras，目标界面用 getIntent().getExtras() 取
	 */
	public static void openActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 回到已打开的 target 界面（清掉它上面的界面），并关闭 from
	 */
	public static void CloseActivity(Activity from, Class<?> target) {
		Intent intent = new Intent(from, target);
		// CLEAR_TOP finishes the activities above an existing target; SINGLE_TOP makes that
		// instance receive the intent in onNewIntent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
		from.finish();
	}
}
