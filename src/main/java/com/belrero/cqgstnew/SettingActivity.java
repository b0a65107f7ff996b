/*
 * Hosts SettingFragment in the content_frame container under a fixed title;
 * commitAllowingStateLoss lets the transaction commit even after the activity state was saved.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.fragments.SettingFragment;

public class SettingActivity extends BaseActivity{
	SettingFragment setting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.frame_content);
		setTitle("设置");
		setting=new SettingFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, setting).commitAllowingStateLoss();
	}
}
