/*
 * Device helpers: dialing through CommonMethod, measuring and emptying the app cache directories,
 * showing or hiding the soft keyboard, and reading a device id.
 */
package com.belrero.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belrero.cqgst.common.CommonMethod;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 系统相关：拨号、缓存、软键盘、设备号
 */
public class SystemUtil {

	public static void CallPhone(Activity activity, String phone) {
		CommonMethod.CallPhone(activity, phone);
	}

	/**
	 * 应用缓存目录（内部和外部）的总大小，如 "1.25MB"
	 */
	public static String ComputeAppCache(Context context) {
		// getExternalCacheDir may return null, which getSize counts as 0.
		long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
		DecimalFormat df = new DecimalFormat("0.00");
		// E.g. 512000 bytes give "500.00KB" and 1310720 bytes give "1.25MB".
		if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / 1024.0 / 1024.0) + "MB";
	}

	/**
	 * 清空缓存目录；dir 不为空时也清空这个目录
	 */
	public static void clearAppCache(Context context, String dir) {
		// Both internal and external cache directories are emptied but kept.
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
		if (dir != null && !"".equals(dir)) {
			delete(new File(dir));
		}
	}

	/**
	 * Recursive total of file lengths; a missing file or an unlistable directory counts as 0.
	 */
	private static long getSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录里的内容，目录本身保留
	 */
	private static void delete(File dir) {
		if (dir == null || !dir.exists())
			return;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are emptied first because File.delete removes only empty
				// directories.
				if (f.isDirectory())
					delete(f);
				f.delete();
			}
		}
	}

	public static void closeSoftKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The edit text's window token tells the manager which window's keyboard to hide.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void openSoftKeyboard(Context context, EditText editText) {
		// Focus is requested first because showSoftInput acts on the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 设备 IMEI，取不到时用 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone permission or a telephony service this can throw or give null; both
			// cases fall back to ANDROID_ID.
			id = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (id == null || "".equals(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}
}
