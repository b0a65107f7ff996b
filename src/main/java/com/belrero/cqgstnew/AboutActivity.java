/*
 * Shows the activity_about layout inside the base activity frame, with a title and empty left
 * header text.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;

import com.belrero.cqgst.common.BaseActivity;

public class AboutActivity extends BaseActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_about);
		setTitle("关于我们");
		setLeftText("");
	}
}
