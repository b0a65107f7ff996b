/*
 * Supplies a ListView to the pull-to-refresh base and, unlike a plain container layout, places the
 * base's header and footer layouts inside the list as its first and last rows.
 */
package com.belrero.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。提示放在列表的头部、尾部，所以点击位置含头部一行（要减 1）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addViews() {
		// Only the list itself becomes a child of this container; the header and footer reach the
		// screen through the list.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 头部、尾部放进列表，要用列表的布局参数
		mHeaderLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Passing false makes the header and footer rows unselectable, though they still take list
		// positions.
		mRefreshableView.addHeaderView(mHeaderLayout, null, false);
		mRefreshableView.addFooterView(mFooterLayout, null, false);
	}

	/**
	 * 不再显示底部的加载更多（也不能上拉加载）
	 */
	public void hideFootView() {
		pullUpEnabled = false;
		// Only the footer's content view is hidden; the footer row itself stays in the list.
		mFooterLayout.findViewById(com.belrero.cqgstnew.R.id.base_ptr_content).setVisibility(GONE);
	}
}
