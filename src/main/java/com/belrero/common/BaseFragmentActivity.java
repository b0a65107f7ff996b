/*
 * Gives every subclass screen a shared frame of a title bar, a content area and three full-page
 * state layers, all looked up once in onCreate. Subclasses must call super.onCreate before using
 * any bar or content method, because every field is null until then. The left button finishes the
 * activity and the right button forwards to onRightClick. The loading, fail and no-data layers are
 * switched through one private method, so at most one of them is visible at a time. The toast,
 * dialog and activity-opening helpers only delegate to Toast, DialogHelper and ActivityUtil.
 */
package com.belrero.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cqgstnew.R;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

/**
 * 带标题栏的界面基类。onCreate 里放好基础布局（标题栏 + base_content），子类在 super.onCreate
 * 之后即可取标题栏控件；界面自己的布局由 setBaseContentLayout 放进 base_content。
 */
public class BaseFragmentActivity extends FragmentActivity {
	private Button btnBaseLeft;
	private Button btnBaseRight;
	private TextView tvBaseTitle;
	private FrameLayout base_content;
	private View base_page_loading;
	private View base_page_fail;
	private View base_page_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout must be set before the lookups below; otherwise findViewById returns
		// null for every id.
		setContentView(R.layout.base_activity);
		btnBaseLeft = (Button) findViewById(R.id.btnBaseLeft);
		btnBaseRight = (Button) findViewById(R.id.btnBaseRight);
		tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
		base_content = (FrameLayout) findViewById(R.id.base_content);
		base_page_loading = findViewById(R.id.base_page_loading);
		base_page_fail = findViewById(R.id.base_page_fail);
		base_page_nodata = findViewById(R.id.base_page_nodata);
		btnBaseLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnBaseRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener calls the overridable hook rather than a fixed action, so each
				// subclass decides what the right button does.
				onRightClick(v);
			}
		});
	}

	/**
	 * 把界面布局放到标题栏下面（替换之前的内容）
	 */
	public void setBaseContentLayout(int layoutResId) {
		// Earlier content is cleared first, so calling this twice replaces the page instead of
		// stacking two layouts.
		base_content.removeAllViews();
		// Inflating with attachToRoot true adds the layout to base_content and applies its layout_
		// attributes against the FrameLayout.
		getLayoutInflater().inflate(layoutResId, base_content, true);
	}

	public void setBaseContentLayout(View view) {
		base_content.removeAllViews();
		base_content.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Default does nothing; subclasses override it to react to the right title button.
	 */
	protected void onRightClick(View v) {
	}

	public Button getRightButton() {
		return btnBaseRight;
	}

	public Button getLeftButton() {
		return btnBaseLeft;
	}

	public void setTitle(String title) {
		tvBaseTitle.setText(title);
	}

	/**
	 * 显示右边按钮；bgRes 为 0 时不要背景
	 */
	public void setRightBtn(String text, int bgRes) {
		btnBaseRight.setVisibility(View.VISIBLE);
		btnBaseRight.setText(text);
		// A resource id of 0 clears any existing background.
		btnBaseRight.setBackgroundResource(bgRes);
	}

	public void openActivity(Class<?> cls) {
		ActivityUtil.openActivity(this, cls);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		ActivityUtil.openActivity(this, cls, bundle);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showIOSProgressDialog(String msg) {
		DialogHelper.showIOSProgressDialog(msg, this);
	}

	public void closeIOSProgressDialog() {
		DialogHelper.closeIOSProgressDialog();
	}

	/**
	 * 整页加载中
	 */
	public void setPageLoading() {
		showPageState(base_page_loading);
	}

	public void setPageEndLoading() {
		// Passing null matches none of the three layers, so all of them are hidden and the page
		// content shows.
		showPageState(null);
	}

	public void setPageLoadFail() {
		showPageState(base_page_fail);
	}

	public void setPageLoadNoData() {
		showPageState(base_page_nodata);
	}

	/**
	 * 只显示给出的那一层（null 时三层都隐藏）
	 */
	private void showPageState(View state) {
		// Layers are compared by reference against the argument; each call sets all three, so the
		// previous state never lingers.
		base_page_loading.setVisibility(state == base_page_loading ? View.VISIBLE : View.GONE);
		base_page_fail.setVisibility(state == base_page_fail ? View.VISIBLE : View.GONE);
		base_page_nodata.setVisibility(state == base_page_nodata ? View.VISIBLE : View.GONE);
	}
}
