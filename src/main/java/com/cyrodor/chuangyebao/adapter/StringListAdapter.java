/*
 * Shows each string unchanged as the only line of a stock one-line row.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import java.util.List;

/**
 * 文字列表（搜索历史、热门关键词）；type 标明用在哪里：1 项目搜索的历史，2 热门关键词，3 圈子搜索的历史
 */
public class StringListAdapter extends TextListAdapter<String> {
	public StringListAdapter(Context context, List<String> list, int type) {
		// TextListAdapter turns a null list into an empty one.
		super(context, list);
	}

	@Override
	protected CharSequence getTitle(String item) {
		return item;
	}
}
