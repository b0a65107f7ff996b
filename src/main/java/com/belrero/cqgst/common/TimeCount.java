/*
 * Countdown for a verification-code button: after the caller calls start(), each tick disables the
 * button and shows the seconds left, and finish re-enables it with its original text.
 */
package com.belrero.cqgst.common;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
	Button btnCode;

	public TimeCount(long millisInFuture, long countDownInterval, Button btnCode) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.btnCode = btnCode;
	}

	@Override
	public void onFinish() {
		btnCode.setText("获取验证码");
		btnCode.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btnCode.setClickable(false);// 防止重复点击
		// Integer division drops the remainder, so 5999 ms left shows as 5 seconds.
		btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
	}
}
