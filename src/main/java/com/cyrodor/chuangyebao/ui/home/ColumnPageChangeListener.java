/*
 * Keeps the column tabs in step with swiping: whichever page becomes selected, the tab at the same
 * index is selected too.
 */
package com.cyrodor.chuangyebao.ui.home;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻到哪一页就选中哪个分类栏目
 */
public class ColumnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final RecommendedForMeActivity2 activity;

	public ColumnPageChangeListener(RecommendedForMeActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.viewPager.setCurrentItem(position);
		activity.selectTab(position);
	}
}
