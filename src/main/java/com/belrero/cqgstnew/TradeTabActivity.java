/*
 * Hosts three tabs, a recommended goods list, the favourites screen and the full order list, each
 * started from an Intent that carries its type extra, and switches between them through the
 * main_radio RadioGroup. init runs after setContentView so that getTabHost and findViewById can
 * find the layout's views. Tabs are added in the order the radio handler addresses by index.
 */
package com.belrero.cqgstnew;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

public class TradeTabActivity extends TabActivity {
	TabHost mTabHost;
	RadioGroup main_radio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_trade);
		init();
	}

	private void init() {
		mTabHost = getTabHost();
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		main_radio.setOnCheckedChangeListener(mChangeRadio);

		Bundle bundle = new Bundle();
		bundle.putString("type", GoodListActivity.Type_Recommand);
		Intent mIntentDemo = new Intent(TradeTabActivity.this,
				GoodListActivity.class);
		mIntentDemo.putExtras(bundle);

		Intent mIntentFav = new Intent(TradeTabActivity.this,
				TradeFavActivity.class);	
		Intent mIntentOrder = new Intent(TradeTabActivity.this,
				OrderListActivity.class); 
		Bundle orderbundle = new Bundle();
		orderbundle.putString("type", OrderListActivity.Type_Total);
		mIntentOrder.putExtras(orderbundle);
		
		mTabHost.addTab(mTabHost
				.newTabSpec("tab1")
				.setIndicator("商品列表")
				.setContent(mIntentDemo));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab2")
				.setIndicator("我的收藏")
				.setContent(mIntentFav));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab3")
				.setIndicator("我的订单")
				.setContent(mIntentOrder));
	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// rbtab1 to rbtab3 select tab indexes 0 to 2 in the order addTab was called; any other
			// checked id changes nothing.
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
			}
		}
	};

}
