/*
 * Serves a caller-owned list of already built Views as ViewPager pages. Each page's key object is
 * the View itself: instantiateItem attaches it, destroyItem detaches it, and isViewFromObject
 * matches by identity.
 */
package com.belrero.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以 View 列表为页的 ViewPager 适配器。调用方改了列表后调 notifyDataSetChanged，所有页都会重建。
 */
public class BasePageAdapter extends PagerAdapter {
	Context mContext;
	List<View> views;

	public BasePageAdapter(Context context, List<View> views) {
		this.mContext = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the page View itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A View can have only one parent, and addView throws if it already has one, so the view
		// is first detached from wherever it still sits.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Answering POSITION_NONE for every object makes ViewPager treat all current pages as
		// removed on each notifyDataSetChanged.
		return POSITION_NONE;
	}
}
