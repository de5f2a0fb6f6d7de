/*
 * A StringListAdapter that passes type 0 to its parent.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import java.util.List;

/**
 * 话题分类名列表
 */
public class TopicClassNameAdapter extends StringListAdapter {

	public TopicClassNameAdapter(Context context, List<String> list) {
		super(context, list, 0);
	}
}
