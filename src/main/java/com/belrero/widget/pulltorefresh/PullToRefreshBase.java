/*
 * Wraps a list view made by the subclass with header and footer tips, and handles the pull
 * gestures itself. onInterceptTouchEvent takes over a vertical drag once it passes the touch slop
 * while the list sits at its top or bottom edge; onTouchEvent then updates the tip text and, on
 * release past pullDistance, startRefresh calls the listener. The refreshing flag blocks new pulls
 * until onRefreshComplete.
 */
package com.belrero.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.cqgstnew.R;

/**
 * 下拉刷新、上拉加载更多的列表外壳（LinearLayout 里放列表）。
 * 顶部拉到头再往下拉够距离后松手刷新；底部到头再往上拉够距离后松手加载下一页。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/**
	 * PULL_DOWN_TO_REFRESH, the default, disables pulling up; PULL_UP_TO_REFRESH disables pulling
	 * down; BOTH allows either.
	 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
	}

	public interface OnRefreshListener<V extends AbsListView> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * pageIndex 为要加载的页号：下拉刷新后为 1，每上拉一次加 1
		 */
		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView, int pageIndex);
	}

	protected T mRefreshableView;
	/** 顶部、底部提示，各自外面包一层，隐藏的是里面那层，这样放进 ListView 时不占位置 */
	protected View mHeaderLayout;
	protected View mFooterLayout;
	/**
	 * When cleared, it blocks pulling up even in BOTH mode.
	 */
	protected boolean pullUpEnabled = true;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	/**
	 * The page last requested; pull-down resets it to 1, so the first pull-up afterwards reports
	 * 2.
	 */
	private int pageIndex = 1;
	private boolean refreshing = false;
	/**
	 * Y of the ACTION_DOWN that began the gesture; pull distance is measured from it.
	 */
	private float startY;
	/** 1 下拉中，-1 上拉中，0 没有 */
	private int pulling = 0;
	/**
	 * Minimum move in pixels before a drag counts as a pull.
	 */
	private final int touchSlop;
	/**
	 * 60dp in pixels, e.g. 120 at density 2; releasing beyond it triggers the refresh.
	 */
	private final int pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		// 布局属性里的 id 留给外壳
		mRefreshableView.setId(View.NO_ID);
		mHeaderLayout = LayoutInflater.from(context).inflate(R.layout.base_pulltorefresh_loading, this, false);
		mFooterLayout = LayoutInflater.from(context).inflate(R.layout.base_pulltorefresh_loading, this, false);
		showTips(mHeaderLayout, null, false);
		showTips(mFooterLayout, null, false);
		addViews();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 默认：提示在列表上下方
	 */
	protected void addViews() {
		addView(mHeaderLayout);
		// Weight 1 with zero height gives the list all the space the tips leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/**
	 * 显示正在刷新（不回调监听）
	 */
	public void setRefreshing() {
		refreshing = true;
		showTips(mHeaderLayout, getResources().getString(R.string.base_ptr_refreshing), true);
	}

	public void onRefreshComplete() {
		// Must be called after each refresh or load-more, or every later pull is ignored.
		refreshing = false;
		showTips(mHeaderLayout, null, false);
		showTips(mFooterLayout, null, false);
	}

	/**
	 * text 为 null 时隐藏
	 */
	private void showTips(View layout, String text, boolean loading) {
		View content = layout.findViewById(R.id.base_ptr_content);
		content.setVisibility(text == null ? View.GONE : View.VISIBLE);
		((TextView) layout.findViewById(R.id.base_ptr_text)).setText(text);
		((ProgressBar) layout.findViewById(R.id.base_ptr_progress))
				.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private boolean isReadyForPullDown() {
		if (mode == Mode.PULL_UP_TO_REFRESH)
			return false;
		// An empty list counts as already at the top.
		if (mRefreshableView.getCount() == 0)
			return true;
		View first = mRefreshableView.getChildAt(0);
		// At the top only when the first item is visible and not scrolled above the list's top
		// padding.
		return mRefreshableView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= mRefreshableView.getPaddingTop();
	}

	private boolean isReadyForPullUp() {
		if (mode == Mode.PULL_DOWN_TO_REFRESH || !pullUpEnabled)
			return false;
		int count = mRefreshableView.getCount();
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// An empty list never allows pulling up.
		return count > 0 && mRefreshableView.getLastVisiblePosition() == count - 1
				&& last != null
				&& last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, touches go to the list as usual.
		if (refreshing)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			if (dy > touchSlop && isReadyForPullDown()) {
				pulling = 1;
			} else if (dy < -touchSlop && isReadyForPullUp()) {
				pulling = -1;
			}
			// Returning true once steals the gesture, so the rest of it arrives at onTouchEvent.
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not consuming leaves the touch unhandled when no pull is active.
		if (pulling == 0)
			return false;
		// E.g. with pullDistance 120, a release 130 pixels from startY refreshes and one at 100
		// just hides the tips.
		boolean enough = Math.abs(ev.getY() - startY) > pullDistance;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling > 0) {
				showTips(mHeaderLayout, getResources().getString(
						enough ? R.string.base_ptr_release : R.string.base_ptr_pull_down), false);
			} else {
				showTips(mFooterLayout, getResources().getString(
						enough ? R.string.base_ptr_release : R.string.base_ptr_pull_up), false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL never refreshes, even past the distance.
			if (enough && ev.getAction() == MotionEvent.ACTION_UP) {
				startRefresh(pulling > 0);
			} else {
				onRefreshComplete();
			}
			pulling = 0;
			break;
		}
		return true;
	}

	private void startRefresh(boolean pullDown) {
		refreshing = true;
		if (pullDown) {
			pageIndex = 1;
			showTips(mHeaderLayout, getResources().getString(R.string.base_ptr_refreshing), true);
			// onRefreshListener2 wins when both listeners are set; the plain listener is called
			// for pulls in either direction.
			if (onRefreshListener2 != null)
				onRefreshListener2.onPullDownToRefresh(this);
			else if (onRefreshListener != null)
				onRefreshListener.onRefresh(this);
		} else {
			// Incremented before the call, so the listener gets the page to load.
			pageIndex++;
			showTips(mFooterLayout, getResources().getString(R.string.base_ptr_loading_more), true);
			if (onRefreshListener2 != null)
				onRefreshListener2.onPullUpToRefresh(this, pageIndex);
			else if (onRefreshListener != null)
				onRefreshListener.onRefresh(this);
		}
	}
}
