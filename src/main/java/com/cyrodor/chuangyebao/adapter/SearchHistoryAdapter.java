/*
 * Adds nothing to StringListAdapter; type is passed straight through to its constructor.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import java.util.List;

/**
 * 搜索历史列表，同 {@link StringListAdapter}
 */
public class SearchHistoryAdapter extends StringListAdapter {

	public SearchHistoryAdapter(Context context, List<String> list, int type) {
		super(context, list, type);
	}
}
