/*
 * Slides the talk tab cursor under the selected page and recolors the two tab labels; layout sizes
 * come from the activity, and the current index is kept there between calls.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页时游标滑到所选标签下，所选标签的文字变成选中色
 */
public class TalkPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final EverybodyTalkActivity activity;

	public TalkPageChangeListener(EverybodyTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Each tab spans its width plus the cursor offset on both sides; for example, offset 20
		// and tab width 100 give a step of 140, so going from page 0 to page 1 animates x from 0
		// to 140.
		int step = activity.cursorOffset * 2 + activity.tabWidth;
		Animation animation = new TranslateAnimation(activity.currentIndex * step, position * step, 0, 0);
		// A view animation does not move the view, so fillAfter is what keeps the cursor at its
		// end position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.cursor.startAnimation(animation);
		// Updated only after the animation is built, because the start x comes from the previous
		// index.
		activity.currentIndex = position;
		activity.hotText.setTextColor(position == 0 ? activity.selectedColor : activity.normalColor);
		activity.newText.setTextColor(position == 1 ? activity.selectedColor : activity.normalColor);
	}
}
