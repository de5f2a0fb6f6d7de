/*
 * Backs a ViewPager with a caller-supplied fragment list, one page per entry in list order; the
 * list is kept by reference, so the page count is read from its size on each call.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页：按列表顺序一页一个 Fragment
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// position must lie between 0 and size minus one, or List.get throws.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
