/*
 * Two-line story list: the title on the first line and the intro on the second.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.StoryInfo;

import java.util.List;

/**
 * 故事列表：标题和简介
 */
public class StoryAdapter extends TextListAdapter<StoryInfo> {

	public StoryAdapter(Context context, List<StoryInfo> list) {
		super(context, list);
	}

	@Override
	protected boolean hasSubtitle() {
		return true;
	}

	@Override
	protected CharSequence getTitle(StoryInfo item) {
		return item.getTitle();
	}

	@Override
	protected CharSequence getSubtitle(StoryInfo item) {
		return item.getIntro();
	}
}
