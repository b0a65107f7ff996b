/*
 * Serves a caller-owned list of Fragments as ViewPager pages; FragmentPagerAdapter keeps the
 * created fragments in the given FragmentManager and asks getItem only for positions it has not
 * yet attached.
 */
package com.belrero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以 Fragment 列表为页的 ViewPager 适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
