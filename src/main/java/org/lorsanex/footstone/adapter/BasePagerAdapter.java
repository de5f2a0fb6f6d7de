/*
 * A PagerAdapter whose pages are the given views themselves: each view serves as its own page key,
 * is added to the container when shown and is removed when destroyed.
 */
package org.lorsanex.footstone.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以一组 View 为页面的 ViewPager 适配器
 */
public class BasePagerAdapter extends PagerAdapter {
    protected List<View> mViews;

    public BasePagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so it is taken out of any earlier parent before being
        // added here.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
