/*
 * Switches the topic detail pager to the page index fixed at construction, so each tab label gets
 * its own instance of this listener.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点标签切到对应的页
 */
public class TopicDetailTabClickListener implements View.OnClickListener {
	private final TopicDetalActivity activity;
	private final int index;

	public TopicDetailTabClickListener(TopicDetalActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.pager.setCurrentItem(index);
	}
}
