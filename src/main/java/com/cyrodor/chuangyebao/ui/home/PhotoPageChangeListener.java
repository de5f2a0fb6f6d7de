/*
 * Records the selected page index so PhotoDeleteClickListener knows which photo to remove.
 */
package com.cyrodor.chuangyebao.ui.home;

import androidx.viewpager.widget.ViewPager;

/**
 * 记下当前看的是第几张
 */
public class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final PhotoActivity activity;

	public PhotoPageChangeListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPosition = position;
	}
}
