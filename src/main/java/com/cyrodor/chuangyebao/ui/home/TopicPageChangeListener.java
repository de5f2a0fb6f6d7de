/*
 * Moves the topic detail tab cursor to the selected page and colors the card and question labels;
 * the cursor's last x is kept in the activity's tempOffset, so each slide starts where the
 * previous one ended.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页时游标滑到所选标签下，所选标签的文字变成选中色
 */
public class TopicPageChangeListener implements ViewPager.OnPageChangeListener {
	private final TopicDetalActivity activity;

	public TopicPageChangeListener(TopicDetalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// 每个标签宽为 游标宽 + 两边的偏移
		int target = position * (activity.cursorOffset * 2 + activity.cursorWidth);
		Animation animation = new TranslateAnimation(activity.tempOffset, target, 0, 0);
		// fillAfter keeps the cursor drawn at the target, because the view itself does not move.
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.cursorImage.startAnimation(animation);
		// Saved as the start of the next slide; a tempOffset that does not match the drawn
		// position makes the cursor jump.
		activity.tempOffset = target;
		activity.cardText.setTextColor(position == 0 ? activity.selectedColor : activity.normalColor);
		activity.questionText.setTextColor(position == 1 ? activity.selectedColor : activity.normalColor);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
