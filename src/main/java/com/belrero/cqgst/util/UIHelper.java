/*
 * Builds date pickers that open on today's date with the light Holo theme. The dialog is already
 * showing when it is returned.
 */
package com.belrero.cqgst.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.util.Calendar;

/**
 * 日期选择框：创建后即显示，返回的对话框由调用方在回调里关闭
 */
public class UIHelper {

	public static AlertDialog getDateDialog(Context context,
			DatePickerDialog.OnDateSetListener listener) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH starts at 0, as DatePickerDialog expects, so the listener also gets
		// months from 0 to 11.
		DatePickerDialog dialog = new DatePickerDialog(context,
				AlertDialog.THEME_HOLO_LIGHT, listener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}

	/**
	 * 只选年月（隐藏日）
	 */
	public static AlertDialog getDateWithoutDayDialog(Context context,
			DatePickerDialog.OnDateSetListener listener) {
		AlertDialog dialog = getDateDialog(context, listener);
		// Looks for the platform's own "day" spinner id. If the picker's layout has no view with
		// that id, the day field stays visible.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		View day = ((DatePickerDialog) dialog).getDatePicker().findViewById(dayId);
		if (day != null) {
			day.setVisibility(View.GONE);
		}
		return dialog;
	}
}
