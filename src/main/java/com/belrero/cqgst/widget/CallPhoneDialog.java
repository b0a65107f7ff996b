/*
 * Confirmation dialog that shows a message and, on OK, places a call through
 * CommonMethod.CallPhone before dismissing itself; Cancel only dismisses. The constructor builds
 * and sizes the view once, and showCallPhone sets the text and rebinds both buttons on every show,
 * so the latest phone number is used.
 */
package com.belrero.cqgst.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.util.DensityHelper;

public class CallPhoneDialog extends Dialog{
	Context mContext;
	TextView tvContent;
	Button btnOK;
	Button btnCancel;
	View view=null;

	public CallPhoneDialog(Context context) {
		super(context,R.style.Text_TotalInfo);
		mContext = context;

		view = LayoutInflater.from(mContext).inflate(com.belrero.cqgstnew.R.layout.dialog_callphone, null, false);
		tvContent=(TextView)view.findViewById(com.belrero.cqgstnew.R.id.tvContent);
		btnOK=(Button)view.findViewById(com.belrero.cqgstnew.R.id.btnOK);
		btnCancel=(Button)view.findViewById(com.belrero.cqgstnew.R.id.btnCancel);
		

		setContentView(view);
		// Touching outside does not close the dialog, so the user has to choose a button or press
		// back.
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The width is 100 less than the screen width DensityHelper reports; for example, 1080
		// gives 980, centred by the gravity below.
		int width = (int) (DensityHelper.getScreenWidth(mContext)-100);
		wl.width = width;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	public void showCallPhone(CharSequence content,final String phoneNum){
		
		tvContent.setText(content);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mContext is cast to Activity here, so the dialog must be built with an Activity
				// context.
				CommonMethod.CallPhone((Activity)mContext,phoneNum);
				hideDialog();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideDialog();
			}
		});
		this.show();
	}
	
	private void hideDialog(){
		this.dismiss();
	}
}
