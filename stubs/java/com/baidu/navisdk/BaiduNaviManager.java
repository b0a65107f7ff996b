/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (the SDK can't be had here). The
 * engine starts at once; launching navigation hands the app's listener, on the main thread, a
 * Bundle with the route's ends: doubles start_latitude, start_longitude, end_latitude,
 * end_longitude and strings start_name, end_name. The app then opens its own navigation screen
 * with that Bundle as the Intent's extras.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.util.verify.BNKeyVerifyListener;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void initEngine(Activity activity, String sdcardRoot, BNaviEngineManager.NaviEngineInitListener initListener,
			String key, BNKeyVerifyListener verifyListener) {
		initListener.engineInitStart();
		initListener.engineInitSuccess();
		verifyListener.onVerifySucc();
	}

	public void launchNavigator(Activity activity, double startLatitude, double startLongitude, String startName,
			double endLatitude, double endLongitude, String endName, int preference, boolean isSimulation,
			int strategy, final OnStartNavigationListener listener) {
		final Bundle route = new Bundle();
		route.putDouble("start_latitude", startLatitude);
		route.putDouble("start_longitude", startLongitude);
		route.putString("start_name", startName);
		route.putDouble("end_latitude", endLatitude);
		route.putDouble("end_longitude", endLongitude);
		route.putString("end_name", endName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(route);
			}
		});
	}

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}
}
