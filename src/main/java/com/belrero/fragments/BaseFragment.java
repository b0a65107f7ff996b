/*
 * Base fragment whose shared layout holds a content frame and three overlays: loading, fail and no
 * data. setBaseContentLayout inflates the shared layout once and replaces the content frame's
 * children on each call. onCreateView returns that same view after detaching it from any old
 * parent, so subclasses build their views in onCreate. showState makes at most one overlay visible
 * and never hides the content frame.
 */
package com.belrero.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.belrero.cqgstnew.R;

/**
 * Fragment 基类：基础布局里有内容区和加载中、加载失败、无数据三层提示。
 * setBaseContentLayout 可在 onCreate（此时还没有 onCreateView）或 onCreateView 里调用，返回基础布局。
 */
public class BaseFragment extends Fragment {

	public interface IFragmentRefreshInterface {
		public void load(int page);
	}

	public interface IFragmentOnItemClickInterface {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id, Object obj);
	}

	/** 基础布局 */
	protected View view;
	/**
	 * Set by the owner; subclasses call it, for example on pull-to-refresh.
	 */
	protected IFragmentRefreshInterface refreshInterface;
	protected IFragmentOnItemClickInterface itemClickInterface;
	private FrameLayout base_fragment_content;
	private View base_fragment_loading;
	private View base_fragment_fail;
	private View base_fragment_nodata;

	/**
	 * 把布局放进内容区（替换之前的内容），返回基础布局
	 */
	public View setBaseContentLayout(int layoutResId) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if (view == null) {
			// Inflated without a parent and kept for the fragment object's life, so the same view
			// is reused when the fragment's view is rebuilt.
			view = inflater.inflate(R.layout.base_fragment, null);
			base_fragment_content = (FrameLayout) view.findViewById(R.id.base_fragment_content);
			base_fragment_loading = view.findViewById(R.id.base_fragment_loading);
			base_fragment_fail = view.findViewById(R.id.base_fragment_fail);
			base_fragment_nodata = view.findViewById(R.id.base_fragment_nodata);
		} else {
			detachView();
		}
		// Removing the old children first makes each call a replacement, not an addition.
		base_fragment_content.removeAllViews();
		inflater.inflate(layoutResId, base_fragment_content, true);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Adding a view that still has a parent throws IllegalStateException, so it is detached
		// first; the result is null if setBaseContentLayout was never called.
		detachView();
		return view;
	}

	/**
	 * 页面重建时基础布局可能还挂在旧的容器上
	 */
	private void detachView() {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public void setRefreshInterface(IFragmentRefreshInterface refreshInterface) {
		this.refreshInterface = refreshInterface;
	}

	public void setItemClickInterface(IFragmentOnItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}

	public void setBlackBG() {
		// Needs the base layout, so it must follow setBaseContentLayout.
		view.setBackgroundColor(Color.BLACK);
	}

	// 以下提示在基础布局建好之前调用时不做任何事

	public void setLoading() {
		showState(base_fragment_loading);
	}

	public void setEndLoading() {
		showState(null);
	}

	public void setLoadFail() {
		showState(base_fragment_fail);
	}

	public void setLoadingNOdata() {
		showState(base_fragment_nodata);
	}

	private void showState(View state) {
		if (view == null)
			return;
		// Passing null hides all three overlays and leaves the content showing.
		base_fragment_loading.setVisibility(state == base_fragment_loading ? View.VISIBLE : View.GONE);
		base_fragment_fail.setVisibility(state == base_fragment_fail ? View.VISIBLE : View.GONE);
		base_fragment_nodata.setVisibility(state == base_fragment_nodata ? View.VISIBLE : View.GONE);
	}
}
