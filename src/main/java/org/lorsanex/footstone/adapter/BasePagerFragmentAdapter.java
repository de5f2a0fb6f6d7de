/*
 * A FragmentPagerAdapter that serves pages from a fixed list of fragment instances; the count is
 * the list size, or zero for a null list.
 */
package org.lorsanex.footstone.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以一组 Fragment 为页面的 ViewPager 适配器；页面切换时通过 setUserVisibleHint 通知 Fragment
 */
public class BasePagerFragmentAdapter extends FragmentPagerAdapter {
    protected List<Fragment> mFragments;

    @SuppressWarnings("deprecation")
    public BasePagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // The single-argument constructor selects the behaviour that calls setUserVisibleHint when
        // pages change.
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
