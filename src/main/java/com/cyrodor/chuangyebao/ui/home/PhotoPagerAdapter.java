/*
 * Pager adapter over a list of prebuilt views shared with PhotoActivity, one view per page.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 预览图片：一页一个图片视图；删掉一张后整组重新排
 */
public class PhotoPagerAdapter extends PagerAdapter {
	private final List<View> views;

	public PhotoPagerAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, because instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so removals from
		// the shared list show up.
		return POSITION_NONE;
	}
}
