/*
 * Builds a centred modal dialog with a message and up to two buttons. The view is inflated once in
 * the constructor, and each showDialog overload reconfigures it before showing it. The overloads
 * and setButtonText share the cancelText and okText fields, so a label set by one call stays in
 * effect for later calls until a non-blank label replaces it. The view2 view is visible only when
 * both buttons are.
 */
package com.belrero.cqgst.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cqgstnew.R;
import com.belrero.util.DensityHelper;

public class ComfirmDialog extends Dialog {

	Context mContext;
	View view;
	TextView tvContent;
	Button btnCancel;
	Button btnOK;

	/**
	 * Default labels, replaced only by a non-blank argument and never reset.
	 */
	String cancelText = "取消";
	String okText = "确定";
	/**
	 * Shown only when both buttons are visible, and hidden whenever either button is hidden.
	 */
	View view2;

	public ComfirmDialog(Context context) {
		super(context, R.style.comfirmDialog);
		this.mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_confirm, null, false);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnOK = (Button) view.findViewById(R.id.btnOK);
		view2 = (View) view.findViewById(R.id.view2);
		setContentView(view);
		// Touches outside do not close the dialog; it closes only through dismiss, as in
		// hideDialog or a caller's listener.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int screenWidth = DensityHelper.getScreenWidth(mContext);
		// The window is 60 narrower than the screen width that DensityHelper reports, e.g. 1080
		// gives 1020, and it is centred.
		params.width = (int) (screenWidth - 60);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

	}

	public void showDialog(String content, android.view.View.OnClickListener cancelListener,android.view.View.OnClickListener okListener){
		// content must be non-null because trim is called on it; a blank string keeps the text
		// from an earlier call.
		if(!"".equalsIgnoreCase(content.trim())){
			tvContent.setText(content);
		}
		
		if (cancelListener == null) {
			btnCancel.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		} else {
			btnCancel.setOnClickListener(cancelListener);
			btnCancel.setText(cancelText);
			btnCancel.setVisibility(View.VISIBLE);
		}

		if (okListener == null) {
			btnOK.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		} else {
			btnOK.setOnClickListener(okListener);
			btnOK.setText(okText);
			btnOK.setVisibility(View.VISIBLE);
		}

		// Runs after both hides above, so view2 comes back only when both listeners are given; if
		// either is null, it stays gone.
		if (cancelListener != null && okListener != null) {
			view2.setVisibility(View.VISIBLE);
		}
		show();
	}

	/**
	 * 只有一个按钮
	 * 
	 * @param content
	 * @param cancelText
	 */
	public void showDialog(String content, String cancelText) {
		// A blank label keeps the stored one; a non-blank one is saved in the field, so later
		// showDialog calls reuse it.
		if (!"".equalsIgnoreCase(cancelText.trim())) {
			this.cancelText = cancelText;
		}
		btnOK.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		btnCancel.setText(this.cancelText);
		btnCancel.setVisibility(View.VISIBLE);
		tvContent.setText(content);
		// The single button only dismisses the dialog; no caller callback is involved.
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
			}
		});
		show();
	}

	public void showDialog(String content, String okText, android.view.View.OnClickListener okListener) {
		if (!"".equalsIgnoreCase(okText.trim())) {
			this.okText = okText;
		}
		btnCancel.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		btnOK.setText(this.okText);
		tvContent.setText(content);
		btnOK.setVisibility(View.VISIBLE);
		// Unlike the two-listener overload, a null okListener here still leaves the button
		// visible.
		btnOK.setOnClickListener(okListener);
		show();
	}

	/**
	 * Only changes the stored labels; buttons already on screen keep their text until the next
	 * showDialog call sets it.
	 */
	public void setButtonText(String cancelText, String okText) {
		if (!"".equalsIgnoreCase(cancelText.trim())) {
			this.cancelText = cancelText;
		}
		if (!"".equalsIgnoreCase(okText.trim())) {
			this.okText = okText;
		}
	}

	public void hideDialog() {
		dismiss();
	}

}
