/*
 * Drives the Baidu navigation SDK. The constructor starts engine setup with the external storage
 * root, naviKey and two listeners. Each launchNavigator overload sends a start and end point to
 * the same manager singleton, and when the SDK calls onJumpToNavigator it opens BNavigatorActivity
 * with the SDK's config bundle. The context is cast to Activity in the constructor and in both
 * launches, so passing any other context throws ClassCastException.
 */
package com.belrero.cqgst.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgstnew.BNavigatorActivity;

public class Navi {
	/**
	 * Used by the listeners for toasts and by the launch callbacks to start BNavigatorActivity.
	 */
	Context mContext;
	public static String naviKey = "YOUR_BAIDU_NAVI_KEY";
	// 初始化导航引擎监听器
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		@Override
		public void engineInitStart() {
			DialogHelper.showTost(mContext, "engineinit");
		}

		@Override
		public void engineInitSuccess() {
		}

		@Override
		public void engineInitFail() {
			DialogHelper.showTost(mContext, "fail");
		}

	};
	// API Key校验结果监听器
	private BNKeyVerifyListener mKeyVerifyListener = new BNKeyVerifyListener() {

		@Override
		public void onVerifySucc() {
		}

		@Override
		public void onVerifyFailed(int arg0, String arg1) {
		}

	};

	public Navi(Context context) {
		mContext = context;
		BaiduNaviManager.getInstance().initEngine((Activity) mContext,
				getSdcardDir(), mNaviEngineInitListener, naviKey,
				mKeyVerifyListener);
	}

	/**
	 * Returns the external storage root when it is mounted, otherwise null, which initEngine then
	 * receives as the storage path.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public void launchNavigator(boolean isSimulation, AMapLocation start,
			RoadPoiMDL roadPoi) {
		// Latitude is the Y value and longitude the X value, so the POI's coor_y and coor_x are
		// passed in that same order, latitude before longitude.
		double startY = start.getLatitude();
		double startX = start.getLongitude();
		double endY = ObjectHelper.Convert2Double(roadPoi.getCoor_y());
		double endX = ObjectHelper.Convert2Double(roadPoi.getCoor_x());
		// The start point is labelled with the location's district and the end with the POI name.
		BaiduNaviManager.getInstance().launchNavigator((Activity) mContext,
				startY, startX, start.getDistrict(), endY, endX,
				roadPoi.getName(),
				2,
				isSimulation, 1,
				new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// Forwards the SDK's configuration unchanged so the navigator screen can
						// start the route.
						Intent intent = new Intent(mContext,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						mContext.startActivity(intent);

					}

					// Nothing happens when the SDK asks to open its downloader.
					@Override
					public void onJumpToDownloader() {
					}
				});
	}

	/**
	 * Takes LatLng points directly and uses title as the name of both start and end.
	 */
	public void launchNavigator(boolean isSimulation, LatLng start, LatLng end,
			String title) {
		double startX = start.longitude;
		double startY = start.latitude;
		double endX = end.longitude;
		double endY = end.latitude;
		BaiduNaviManager.getInstance().launchNavigator((Activity) mContext,
				startY, startX, title, endY, endX, title,
				2,
				isSimulation, 1,
				new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(mContext,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						mContext.startActivity(intent);

					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}
}
