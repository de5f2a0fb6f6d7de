/*
 * Switches the talk ViewPager to the page index fixed at construction, so each tab label gets its
 * own instance of this listener.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点最热、最新标签切到对应的页
 */
public class TalkTabClickListener implements View.OnClickListener {
	private final EverybodyTalkActivity activity;
	private final int index;

	public TalkTabClickListener(EverybodyTalkActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
	}
}
