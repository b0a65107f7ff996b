/*
 * Hosts four ETC fragments in a FragmentTabHost. Each tab is built from the same index in the
 * fragment, label and icon arrays, and the page title follows the selected tab.
 */
package com.belrero.cqgstnew;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.fragment.ETCBussinessFragment;
import com.belrero.cqgst.fragment.ETCIntroduceFragment;
import com.belrero.cqgst.fragment.ETCSearchFragment;
import com.belrero.cqgst.fragment.NewETCBusinessNetWorkFragment;

public class ETCTabActivity extends BaseActivity {
	private FragmentTabHost mTabHost;
	/**
	 * The fragments, tabLabels and imageIds arrays run in parallel. The loop goes up to
	 * fragments.length and reads the other two arrays at the same index, so all three must keep
	 * the same length and order.
	 */
	private Class<?>[] fragments = {ETCIntroduceFragment.class,NewETCBusinessNetWorkFragment.class,ETCSearchFragment.class,ETCBussinessFragment.class};
	private String[] tabLabels = {"ETC介绍","营业网点","ETC查询","业务办理"};
	private Integer[] imageIds = {R.drawable.tab_etc_introduce_selector,R.drawable.tab_etc_network_selector,R.drawable.tab_etc_listsearch_selector,R.drawable.tab_etc_discount_selector};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highway_tab);
		setTitle("ETC介绍");
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; every fragment is placed in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		
		for (int i = 0; i < fragments.length; i++) {
			mTabHost.addTab(
					mTabHost.newTabSpec(tabLabels[i]).setIndicator(
							getIndicator(i)), fragments[i], null);
			// getChildAt(i) exists only after the tab has been added, so the white background is
			// set inside the loop.
			mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
		}
		// the tab tag is its label, so it doubles as the page title
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setTitle(tabId);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Inflates a new indicator view for each tab, holding the label and the icon selector at that
	 * index.
	 */
	private View getIndicator(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_main_tabitem, null);
		ImageView btn = (ImageView)view.findViewById(R.id.btnItem);
		TextView tvName = (TextView)view.findViewById(R.id.tvName);
		tvName.setText(tabLabels[index]);
		btn.setImageResource(imageIds[index]);
		return view;
	}
	

}
