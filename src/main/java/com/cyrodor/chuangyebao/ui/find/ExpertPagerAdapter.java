/*
 * Pages come straight from the fragment list given at construction. The count is the list's size,
 * and getItem returns the stored instance, so the order of that list decides which page is which.
 */
package com.cyrodor.chuangyebao.ui.find;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 创业导师的两页：0 最热，1 最新
 */
class ExpertPagerAdapter extends FragmentPagerAdapter {
    final ExpertActivity activity;
    private final List<Fragment> fragments;

    ExpertPagerAdapter(ExpertActivity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
