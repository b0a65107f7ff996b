/*
 * Hosts four intent-based tabs (hotline, weather, nearby traffic, service facilities) under a
 * radio group that serves as the tab bar. mChangeRadio maps each button id to tabs 0 to 3, and
 * init picks the starting tab from the 1-based "index" extra. The listener is attached before init
 * runs, so checking a button there also switches the tab through the listener.
 */
package com.belrero.cqgstnew;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

public class HighwayServeTabAcitity extends TabActivity {
	private TabHost mTabHost;
	 RadioGroup main_radio;
	 RadioButton rbtab1,rbtab2,rbtab3,rbtab4;
	/**
	 * 1-based tab number; it stays 1 when no extras are given.
	 */
	int index=1;
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtab1:
				mTabHost.setCurrentTab(0);
				break;
			case R.id.rbtab2:
				mTabHost.setCurrentTab(1);
				break;
			case R.id.rbtab3:
				mTabHost.setCurrentTab(2);
				break;
			case R.id.rbtab4:
				mTabHost.setCurrentTab(3);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabactivity_yysave);
		main_radio=(RadioGroup)findViewById(R.id.main_radio);
		rbtab1=(RadioButton)findViewById(R.id.rbtab1);
		rbtab2=(RadioButton)findViewById(R.id.rbtab2);
		rbtab3=(RadioButton)findViewById(R.id.rbtab3);
		rbtab4=(RadioButton)findViewById(R.id.rbtab4);
		main_radio.setOnCheckedChangeListener(mChangeRadio);
		init();
	}
	public void init() {
		mTabHost = getTabHost();


		mTabHost.addTab(mTabHost
				.newTabSpec("tab1")
				.setIndicator("客服热线")
				.setContent(
						new Intent(this, CustomerHotlineActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("tab2")
			
				.setIndicator("高速天气")
				
				.setContent(
						new Intent(this, RoadWeatherActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("tab3")
				.setIndicator("周边路况")
				.setContent(
						new Intent(this, NearAreaActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab4")
				.setIndicator("服务设施")
				.setContent(
						new Intent(this, MainServiceAreaActivity.class)));
		// A missing "index" key reads as 0, which falls to the else branch and checks the fourth
		// button; for example, index 2 selects tab 1 and checks rbtab2.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			index=bundle.getInt("index");
			mTabHost.setCurrentTab(index-1);
			if(index==1)
			{
				rbtab1.setChecked(true);
			}
			else if(index==2)
			{
				rbtab2.setChecked(true);
			}
			else if(index==3)
			{
				rbtab3.setChecked(true);
			}
			else
			{
				rbtab4.setChecked(true);
			}
		}
	}

}
