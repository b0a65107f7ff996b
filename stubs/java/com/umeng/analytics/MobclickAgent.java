/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: it records nothing. The served package
 * (com.umeng.umsdk:analytics:8.0.0 with com.umeng.umsdk:common:2.0.0) fails bytecode
 * verification under Robolectric, and it would report to Umeng's servers.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
