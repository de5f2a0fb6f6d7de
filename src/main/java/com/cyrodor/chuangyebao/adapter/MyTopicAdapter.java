/*
 * Two-line topic list that shows the topic name on the first line and its display_info on the
 * second.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.InterestTopic;

import java.util.List;

/**
 * 我加入的话题：话题名和简介
 */
public class MyTopicAdapter extends TextListAdapter<InterestTopic> {

	public MyTopicAdapter(Context context, List<InterestTopic> list) {
		super(context, list);
	}

	@Override
	protected boolean hasSubtitle() {
		return true;
	}

	@Override
	protected CharSequence getTitle(InterestTopic item) {
		return item.getName();
	}

	@Override
	protected CharSequence getSubtitle(InterestTopic item) {
		return item.getDisplay_info();
	}
}
