/*
 * Static helpers shared by screens. They start share, dial and SMS intents and show a toast when
 * the start fails, check phone-number text, and read extras from an activity's launching intent
 * with "" as the fallback. They also reformat a decimal value's text, look for a running service
 * by class name, and copy device and app details into GlobalData's static fields. Most of them
 * catch exceptions and return null, "" or false instead of passing the error on.
 */
package com.belrero.cqgst.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.navisdk.R;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.util.DialogHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonMethod {

	/**
	 * Wraps a plain-text ACTION_SEND in a system chooser titled by title, so the user picks the
	 * app that receives msg.
	 */
	public static void MsgShare(final Context context,final String msg,final String title) {
		try {
			Intent weibo = new Intent(android.content.Intent.ACTION_SEND);
			weibo.setType("text/plain");
			// NEW_TASK is needed because context may be an application or service context, and
			// starting an activity from a context that is not an Activity requires this flag.
			weibo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			weibo.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			context.startActivity(Intent.createChooser(weibo, title));
		} catch (Exception e) {
			Log.e("分享", e.getMessage());
			DialogHelper.showTost(context, "不能分享");
		}
	}

	/**
	 * Accepts exactly 11 digits, grouped 3-3-5 or 3-4-4. The first group may be in parentheses,
	 * and each gap may hold one hyphen or space: "(138)123-45678" matches the first pattern and
	 * "138 1234 5678" the second. An unbroken "13812345678" matches both.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		Pattern pattern2 = Pattern.compile(expression2);
		Matcher matcher2 = pattern2.matcher(inputStr);
		if (matcher.matches() || matcher2.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Returns null instead of throwing when the application object is not a CurrApplication,
	 * because the ClassCastException is caught.
	 */
	public static CurrApplication getCurrApplication(Context context) {
		CurrApplication currApp = null;
		try {
			currApp = (CurrApplication) (context.getApplicationContext());
		} catch (Exception e) {
		}
		return currApp;
	}

	/**
	 * Pads the digits after the first dot to at least three with zeros, then turns each dot into
	 * '+'. For example, "12.5" gives "12.500" and then "12+500", and "1.2345" keeps all its digits
	 * as "1+2345". With no dot, pos is -1, so the whole text is treated as the fraction: "7"
	 * becomes "700".
	 */
	public static String  Convert2Miles(Object obj) {
		String returnStr="";
		try {
			int pos = obj.toString().indexOf(".");
			String miles = "";
			String strRemains = obj.toString().substring(pos + 1);
			while (strRemains.length() < 3) {
				strRemains += "0";
			}
			miles = obj.toString().substring(0, pos + 1);
			miles += strRemains;
			String strmiles = miles.toString().toLowerCase();
			// The replacement "\\+" yields a literal plus sign, because a backslash in a
			// replaceAll replacement escapes the next character.
			strmiles = strmiles.replaceAll("\\.", "\\+");
			returnStr=strmiles;
		} catch (Exception e) {
			returnStr=obj.toString();
		}
		return returnStr;
	}
	
	/**
	 * Fills the fields in the order written. If reading the IMEI throws, for example without the
	 * phone-state permission, none of the later fields are set, and only the log records the
	 * failure.
	 */
	public static void getDeviceInfo(Context m_context){
		try {
			TelephonyManager tm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE); 
			GlobalData.imei=tm.getDeviceId();
			GlobalData.deviceversion=android.os.Build.VERSION.RELEASE;
			GlobalData.devicemodel=android.os.Build.MODEL;
			GlobalData.appname=m_context.getApplicationInfo().loadLabel(m_context.getPackageManager()).toString();
			PackageInfo packageInfo = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);  
			GlobalData.appversion=packageInfo.versionName;    
			  
		} catch (Exception e) {
			Log.e("读取设备信息失败", e.getMessage());
		}
	}
	/**
	 * Looks at no more than 30 running services, so a match beyond them reports false. className
	 * must be the fully qualified name, compared exactly, such as
	 * GlobalData.Service_UpdataToken_Name.
	 */
	public static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
        	       
        if (serviceList.get(i).service.getClassName()
                        .equals(className) ) {
            isRunning = true;
            break;
            }
        }
        return isRunning;
    }
	/**
	 * Returns "" when the intent has no extras, when the key is missing, when the value is not a
	 * String (Bundle.getString gives null on a type mismatch) or when the string is empty.
	 */
	public static String GetBundleValue(Activity activity,String key){
		try {
			Bundle bundle = activity.getIntent().getExtras();
			if (bundle==null) {
				return "";
			}
			String action = bundle.getString(key);
			Object value=bundle.get(key);
			if(action == null||action.equals("")){
				return "";
			}else{
				return action;
			}
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Unlike GetBundleValue, returns the raw extra of any type. Missing values, and values whose
	 * toString is empty, come back as "" rather than null, so callers must check the type before
	 * casting.
	 */
	public static Object GetBundleObject(Activity activity,String key){
		try {
			Bundle bundle = activity.getIntent().getExtras();
			if (bundle==null) {
				return "";
			}
			Object value=bundle.get(key);
			if(value==null||value.toString().equals("")){
				return "";
			}else{
				return value;
			}
		} catch (Exception e) {
			return "";
		}
	}
	public static void CallPhone(Activity activity,String sPhone) {
		try {
			// ACTION_DIAL only opens the dialer with the number filled in and places no call. The
			// catch covers devices with no activity to handle it.
			Uri uri = Uri.parse("tel:" + sPhone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("客服热线", "手机没有电话功能");
			DialogHelper.showTost(activity, "设备不支持电话功能");
			return;
		}
	}
	
	/**
	 * 获取当前用户信息
	 */
	public static UserMDL GetCurrUserLoginer(){
		// Reads through the CurrApplication singleton and gives null when no user has been set or
		// the lookup throws.
		UserMDL user=null;
		try {
			user=CurrApplication.getInstance_2().getUserLoginer();
		} catch (Exception e) {
		}
		return user;
	}
	public static void sendMessage(Context context,String street){
		try {
			// "smsto:" names no recipient, so the user chooses one. The text goes in the
			// "sms_body" extra as the prefilled message.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", street);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("客服热线", "手机没有电话功能");
			DialogHelper.showTost(context, "设备不支持电话功能");
			return;
		}
	}
}
