/*
 * Hosts the app's five-tab main screen. init builds the FragmentTabHost tabs, each with an
 * inflated icon-and-label indicator, and onCreate then offers a new-version download when the
 * startup activity has left a non-empty update URL. The selected tab index is kept in
 * GlobalData.Main_Index: the tab-change listener writes it and onResume re-applies it. The tab
 * host sits in a static field, and onDestroy clears it only while it still belongs to this
 * instance.
 */
package com.belrero.cqgstnew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.fragments.AssistanceFragment;
import com.belrero.cqgst.fragments.MainFragment;
import com.belrero.cqgst.fragments.MeFragment;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.ObjectHelper;

public class MainActivity extends BaseActivity {

	public static FragmentTabHost mTabHost;

	ComfirmDialog dialog;
	// 底部标题
	private String mTextviewArray[] = { "问路", "救援", "首页", "商城", "我" };
	/**
	 * Matched by position to mTextviewArray and to the icon array in getTabItemView; tabs 0 and 2
	 * both show MainFragment, and tabs 3 and 4 both show MeFragment.
	 */
	private Class fragmentArray[] = { MainFragment.class,
			AssistanceFragment.class, MainFragment.class, MeFragment.class,
			MeFragment.class };

	View view = null;
	View tradeView = null;

	String urlString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_main);
		init();
		// Copied from the startup activity's static field; an empty value means no update is
		// offered.
		urlString = CQGSTStartupActivity.urlString;
		if (!ObjectHelper.isEmpty(urlString))
			showDownloadDialog();
	}

	private void showDownloadDialog() {
		dialog = new ComfirmDialog(this);
		dialog.setButtonText("暂不下载", "下载新版本");
		dialog.showDialog("检测到新版本，是否下载？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.hideDialog();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the update URL through an ACTION_VIEW intent, leaving the download to
				// whichever app handles it.
				Uri uri = Uri.parse(urlString);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				dialog.hideDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reselects the last tab recorded by the change listener, so returning to this screen
		// shows that tab again.
		mTabHost.setCurrentTab(GlobalData.Main_Index);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		setNoTopMenu();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		for (int i = 0; i < fragmentArray.length; i++) {
			// Tab ids are the position as a string, "0" to "4", which is what the change listener
			// compares against.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator(
					getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.bg_tab_f1);
		}
		// view and tradeView are set only by getTabItemView during the loop above, so this has to
		// follow it. A click listener set here replaces the one TabWidget put on the indicator, so
		// tapping tab 0 opens AskMeActivity instead of selecting the tab.
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MainActivity.this, "11");
					ActivityUtil.openActivity(MainActivity.this,
							AskMeActivity.class);
				}
			});
		}
		// Likewise, tapping tab 3 opens TradeTabActivity instead of switching to its fragment.
		if (tradeView != null) {
			tradeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityUtil.openActivity(MainActivity.this,
							TradeTabActivity.class);
				}
			});
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Tabs 1, 2 and 4 update Main_Index. Tab 3 only logs an event and tab 0 has no
				// case, so neither changes the index that onResume restores.
				if (tabId.equalsIgnoreCase("1")) {
					GlobalData.Main_Index = 1;
					MobclickAgent.onEvent(MainActivity.this, "12");
				} else if (tabId.equalsIgnoreCase("2")) {
					GlobalData.Main_Index = 2;
				} else if (tabId.equalsIgnoreCase("3")) {
					MobclickAgent.onEvent(MainActivity.this, "13");
				} else if (tabId.equalsIgnoreCase("4")) {
					GlobalData.Main_Index = 4;
					MobclickAgent.onEvent(MainActivity.this, "14");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is intercepted: it shows the exit confirmation and
		// returns true so the activity is not closed directly, while repeats go to default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DialogHelper.showLogoutAlert(this, 2, "退出\"重庆高速通\"");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View getTabItemView(int index) {
		Integer mImageViewArray[] = { R.drawable.main_voice,
				R.drawable.tab_main_save_selector,
				R.drawable.tab_main_main_selector,
				R.drawable.tab_main_setting_selector,
				R.drawable.tab_main_vip_selector, };
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_main_tabitem, null);
		ImageView btn = (ImageView) view.findViewById(R.id.btnItem);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		btn.setImageResource(mImageViewArray[index]);
		tvName.setText(mTextviewArray[index]);
		// Keeps the indicators of tabs 0 and 3 so init can attach their click listeners.
		if (index == 0)
			this.view = view;
		else if (index == 3) {
			this.tradeView = view;
		}
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance, when it is destroyed, from clearing a host
		// that a newer MainActivity has already stored in the static field.
		if (mTabHost == findViewById(android.R.id.tabhost))
			mTabHost = null;
	}

}
