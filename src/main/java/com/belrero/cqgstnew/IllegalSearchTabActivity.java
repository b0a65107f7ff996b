/*
 * Sets up a fragment tab screen inside the base layout by wiring a FragmentTabHost to the
 * realtabcontent container, and keeps the screen title in step with the selected tab. Label and
 * icon arrays are parallel and indexed by tab position, and a helper inflates a tab indicator that
 * shows the icon for a given position.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.belrero.cqgst.common.BaseActivity;

//违法查询任务选项卡
public class IllegalSearchTabActivity extends BaseActivity{

	private FragmentTabHost mTabHost;
	
	private String[] tabLabels = new String[] { "违法查询", "年审预约","车船税", "年票购买"};
	private Integer imageIds[] = new Integer[] { R.drawable.tab_illegal_search_selector, R.drawable.tab_illegal_order_selector,
			R.drawable.tab_illegal_tax_selector,R.drawable.tab_illegal_ticket_selector};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highway_tab);
		setTitle("违法查询");
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup has to run before any tab is added, because the host needs the fragment manager
		// and container id to swap fragments.
		mTabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// The tab id string itself becomes the title, so whatever id a tab is given is
				// what appears in the title bar.
				setTitle(tabId);
			}
		});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * index selects from imageIds, so it must lie in 0..3; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private View getIndicator(int index){
		View view = LayoutInflater.from(this).inflate(R.layout.view_main_tabitem, null);
		ImageView btn = (ImageView) view.findViewById(R.id.btnItem);
		btn.setImageResource(imageIds[index]);
		return view;
	}
}
