/*
 * The Application subclass, used as a holder for the whole process. It keeps the logged-in user,
 * the login and VIP flags, the last latitude and longitude, a lazily built ImageLoader, and device
 * and app details read once in onCreate. onCreate stores the object the framework built in a
 * static field, and the static getters return it. If getInstance_2 runs before onCreate, it builds
 * an instance with new; that instance never went through onCreate, so its device fields stay null.
 */
package com.belrero.cqgst.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.navisdk.R;
import com.belrero.common.BaseApplication;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.imageUtil.ImageLoader;

public class CurrApplication extends BaseApplication {
	private static CurrApplication instance;

	/**
	 * Returns the same singleton as getInstance_2, typed as BaseApplication.
	 */
	public static BaseApplication getInstance() {
		CurrApplication instance = getInstance_2();
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is stored before onLoadDevice runs, so from here on getInstance_2 returns
		// the object the framework created.
		instance = this;
		onLoadDevice();
	}

	public static synchronized CurrApplication getInstance_2() {
		if (instance == null) {
			instance = new CurrApplication();
		}
		return instance;
	}

	/**
	 * Like CommonMethod.getDeviceInfo, but it writes to this object's fields and reads the version
	 * of the fixed package "com.belrero.cqgstnew". If that package is not found, appversion stays
	 * null. If getDeviceId throws, none of the later fields are set.
	 */
	private void onLoadDevice() {
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			deviceversion = android.os.Build.VERSION.RELEASE;
			devicemodel = android.os.Build.MODEL;
			appname = getApplicationInfo().loadLabel(getPackageManager()).toString();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					"com.belrero.cqgstnew", 0);
			appversion = packageInfo.versionName;

		} catch (Exception e) {
			Log.e("读取设备信息失败", e.getMessage());
		}
	}

	private UserMDL userLoginer;

	public ImageLoader appImages;
	public UserMDL getUserLoginer() {
		return userLoginer;
	}

	/**
	 * Built on the first call with the context passed then; later calls ignore their context and
	 * reuse that loader.
	 */
	public ImageLoader getAppImages(Context context) {
		if (appImages == null) {
			appImages = new ImageLoader(context);
		}
		return appImages;
	}

	public void setAppImages(ImageLoader images) {
		appImages = images;
	}

	/**
	 * Ignores its argument and returns the same user as getUserLoginer.
	 */
	public UserMDL getUserLoginerNoLogin(Activity context) {
		return userLoginer;
	}

	public void setUserLoginer(UserMDL userLoginer) {
		this.userLoginer = userLoginer;

	}

	/**
	 * Set only through setLogin, separately from userLoginer, so this flag and the stored user can
	 * disagree.
	 */
	private boolean isLogin = false;

	// 是否登录
	public boolean isLogin() {
		return isLogin;
	}

	// 设置是否登录
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	// 是否是vip
	public boolean isVIP() {
		return isVIP;
	}

	// 设置是否是vip
	public void setVIP(boolean isVIP) {
		this.isVIP = isVIP;
	}

	/**
	 * Public, so it can also be written directly, bypassing setVIP; GlobalData.isVip is a separate
	 * flag.
	 */
	public boolean isVIP = false;
	
	public String imei;
	public String deviceversion;
	public String devicemodel;
	public String appversion;
	public String appname;
	public boolean m_bKeyRight = true;

	/**
	 * Both stay 0 until a setter is called.
	 */
	public double latitude = 0;
	public double longitude = 0;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
