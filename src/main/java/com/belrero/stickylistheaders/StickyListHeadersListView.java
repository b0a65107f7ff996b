/*
 * Subclass of the library list view that adds only the constructor used when inflating from layout
 * XML and a header-click callback type that also reports whether the header is currently sticky.
 */
package com.belrero.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分组头部悬停的列表，交给 se.emilsjolander.stickylistheaders 实现；
 * 适配器实现 se.emilsjolander.stickylistheaders.StickyListHeadersAdapter。
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

	public interface OnHeaderClickListener {
		public void onHeaderClick(StickyListHeadersListView l, View header,
				int itemPosition, long headerId, boolean currentlySticky);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
