/*
 * Supplies one fragment per PageAdapterTab entry, creating each one lazily by reflection from the
 * entry's class. Every fragment it creates or gets back is wired to the current ScrollTabHolder
 * listener and recorded by position in a sparse array. setTabHolderScrollingListener may be called
 * before or after the pages exist: it updates fragments that already exist, and later ones pick it
 * up when they are created or re-attached.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.view.refreashtabview.fragment.ScrollTabHolder;
import com.cyrodor.chuangyebao.view.refreashtabview.fragment.ScrollTabHolderFragment;

/**
 * 话题详情的页适配器：每页一个 ScrollTabHolderFragment（见 PageAdapterTab），各页的滚动交给
 * setTabHolderScrollingListener 设的监听，以便头部随列表移动。
 */
public class SlidingPagerAdapter extends FragmentPagerAdapter {
    /**
     * The position-to-fragment map returned by getScrollTabHolders. This class only adds entries
     * and never removes them.
     */
    private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
    /**
     * Indexed by page position; slots stay null until getItem or instantiateItem fills them.
     */
    private final ScrollTabHolderFragment[] fragments;
    private ScrollTabHolder listener;

    public SlidingPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
        super(fm);
        // Sized from the enum, so each PageAdapterTab entry becomes one page.
        fragments = new ScrollTabHolderFragment[PageAdapterTab.values().length];
    }

    public void setTabHolderScrollingListener(ScrollTabHolder listener) {
        this.listener = listener;
        for (ScrollTabHolderFragment fragment : fragments) {
            if (fragment != null) {
                fragment.setScrollTabHolder(listener);
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public ScrollTabHolderFragment getItem(int position) {
        if (fragments[position] == null) {
            try {
                // newInstance needs a public no-argument constructor on the fragment class. Any
                // failure is rethrown unchecked so it shows up at once.
                fragments[position] = PageAdapterTab.fromPosition(position).clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // A listener set earlier is handed over here; if none has been set yet, null is passed
            // until setTabHolderScrollingListener runs.
            fragments[position].setScrollTabHolder(listener);
            mScrollTabHolders.put(position, fragments[position]);
        }
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) super.instantiateItem(container, position);
        // FragmentPagerAdapter reuses a fragment that the FragmentManager already holds instead of
        // calling getItem, for example after recreation. Such a fragment is swapped into the array
        // here and given the listener.
        if (fragments[position] != fragment) {
            fragments[position] = fragment;
            fragment.setScrollTabHolder(listener);
            mScrollTabHolders.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PageAdapterTab.fromPosition(position).title;
    }

    /** 预先保留的页数 */
    public int getCacheCount() {
        // Equal to the page count, which is 2 with the current entries.
        return fragments.length;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }
}
