/*
 * A Dialog subclass that only passes the given context to the Dialog constructor.
 */
package com.belrero.cqgst.dialog;

import android.app.Dialog;
import android.content.Context;

public class CallPhoneDialog extends Dialog {

	public CallPhoneDialog(Context context) {
		super(context);
	}

}
