/*
 * Serves pages straight from the given fragment list by position, with the page count equal to the
 * list size; the list is held by reference, not copied.
 */
package com.cyrodor.chuangyebao.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一个标签一页 Fragment
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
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
