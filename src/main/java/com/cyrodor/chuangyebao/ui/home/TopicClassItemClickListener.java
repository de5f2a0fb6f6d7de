/*
 * When a class on the left is tapped, a new TopicListAdapter is built over that class's topics and
 * set on the right-hand list, with the activity as its loading listener.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.cyrodor.chuangyebao.adapter.TopicListAdapter;

/**
 * 点左边的分类：右边换成这个分类的话题
 */
public class TopicClassItemClickListener implements AdapterView.OnItemClickListener {
	private final TopicClassActivity activity;

	public TopicClassItemClickListener(TopicClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TopicListAdapter adapter = new TopicListAdapter(activity,
				activity.topicClassInfo.getData().get(position).getTopic());
		adapter.setLoadingListener(activity);
		activity.topicList.setAdapter(adapter);
	}
}
