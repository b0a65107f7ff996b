/*
 * Shows toasts and dialogs. The toast and the plain progress dialog are handed to
 * com.belrero.cqgst.util.DialogHelper, while the small progress dialog and the logout confirmation
 * are built here.
 */
package com.belrero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrero.cqgstnew.R;

/**
 * 提示框
 */
public class DialogHelper {

	public static void showTost(Context context, String mess) {
		com.belrero.cqgst.util.DialogHelper.showTost(context, mess);
	}

	/**
	 * 与 com.belrero.cqgst.util.DialogHelper 共用同一个进度框
	 */
	public static void showProgressDialog(Context context, String msg) {
		com.belrero.cqgst.util.DialogHelper.showProgressDialog(context, msg);
	}

	public static void closeProgressDialog() {
		com.belrero.cqgst.util.DialogHelper.closeProgressDialog();
	}

	/**
	 * The one small progress dialog being tracked; null when none has been shown since the last
	 * close.
	 */
	private static Dialog iosDialog;

	/**
	 * 屏幕中间的小黑框（圆圈和文字），同一时间只有一个，新的替换旧的
	 */
	public static void showIOSProgressDialog(String msg, Context context) {
		// Closing first keeps a single dialog, so an earlier one is never left open without a
		// reference.
		closeIOSProgressDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_ios_progress, null);
		((TextView) view.findViewById(R.id.tvMessage)).setText(msg);
		iosDialog = new Dialog(context, R.style.base_IOSDialog);
		iosDialog.setContentView(view);
		// Back can cancel it but touches outside cannot; after Back the field still holds the
		// dismissed dialog until closeIOSProgressDialog clears it.
		iosDialog.setCancelable(true);
		iosDialog.setCanceledOnTouchOutside(false);
		iosDialog.show();
	}

	public static void closeIOSProgressDialog() {
		if (iosDialog != null) {
			// isShowing guards against a dialog already dismissed by Back.
			if (iosDialog.isShowing())
				iosDialog.dismiss();
			iosDialog = null;
		}
	}

	/**
	 * 退出确认，确定后关闭 activity。type 未用到
	 */
	public static void showLogoutAlert(final Activity activity, int type, String title) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
