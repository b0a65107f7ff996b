/*
 * Hosts two registration screens as tabs, each launched from an intent: phone registration in tab
 * 0 and email registration in tab 1. A radio group in the header switches tabs by the checked
 * button's id. The back button finishes the activity.
 */
package com.belrero.cqgstnew;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

public class RegisterTabActivity extends TabActivity {
	TabHost mTabHost;
	RadioGroup main_radio;
	TextView tvTitle;
	Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_reg);
		init();
	}

	RadioButton rbPhone, rbEmail;

	private void init() {
		// TabActivity expects the layout to contain a TabHost with the platform's tabhost id, or
		// getTabHost fails.
		mTabHost = getTabHost();
		main_radio = (RadioGroup) findViewById(R.id.rbgTop);

		btnBack = (Button) findViewById(R.id.btnBaseLeft);
		tvTitle = (TextView) findViewById(R.id.tvBaseTitle);
		rbPhone = (RadioButton) findViewById(R.id.rbPhone);
		rbEmail = (RadioButton) findViewById(R.id.rbEmail);
		btnBack.setBackgroundResource(R.drawable.btn_baseleft_selector);
		main_radio.setOnCheckedChangeListener(mChangeRadio);
		tvTitle.setText("注册");
		Intent phoneIntent = new Intent(this, NewRegsiterActivity.class);
		Intent emailIntent = new Intent(this, EmailRegsiterActivity.class);
		// Order matters, because mChangeRadio selects tabs by index. rbPhone maps to the first tab
		// added and rbEmail to the second.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("手机注册")
				.setContent(phoneIntent));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("邮箱注册")
				.setContent(emailIntent));
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other checked id leaves the current tab unchanged.
			switch (checkedId) {
			case R.id.rbPhone:
				mTabHost.setCurrentTab(0);
				break;
			case R.id.rbEmail:

				mTabHost.setCurrentTab(1);
				break;
			}
		}
	};

}
