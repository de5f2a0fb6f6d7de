/*
 * Lists the topics of one category with a join button on each row, using TopicJoinRow for the row
 * views and for the request. getView gives each row a click listener tied to that row's topic. A
 * click calls join, which reports progress and results to the LoadingListener. The listener is
 * optional, so every call to it is null-checked.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrodor.chuangyebao.info.TopicClassInfo.TopicDetailBeanItem.TopicDetailBeanItemItem;

import java.util.List;

/**
 * 一个分类下的话题：话题名、简介和“加入”；加入时页面（LoadingListener）显示、收起提示框
 */
public class TopicListAdapter extends TextListAdapter<TopicDetailBeanItemItem> {
	private LoadingListener listener;

	public TopicListAdapter(Context context, List<TopicDetailBeanItemItem> list) {
		super(context, list);
	}

	public void setLoadingListener(LoadingListener listener) {
		this.listener = listener;
	}

	@Override
	protected CharSequence getTitle(TopicDetailBeanItemItem item) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is assumed to be a TopicJoinRow row from this adapter.
		LinearLayout row = convertView == null ? TopicJoinRow.create(context) : (LinearLayout) convertView;
		final TopicDetailBeanItemItem topic = list.get(position);
		// A new listener on each bind captures the topic at this position, so a reused row joins
		// the topic it now shows.
		TopicJoinRow.bind(row, topic.getName(), topic.getDisplay_info(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				join(topic);
			}
		});
		return row;
	}

	private void join(TopicDetailBeanItemItem topic) {
		if (listener != null) {
			listener.hideLoading(String.valueOf(getCount()));
		}
		// The topic's circle_id is sent as the request's topic_id.
		TopicJoinRow.join(context, topic.getCircle_id(), new TopicJoinRow.JoinResult() {
			@Override
			public void onJoined() {
				if (listener != null) {
					listener.hideProgressWithMessage("加入话题成功");
				}
			}

			@Override
			public void onFailed(String message) {
				if (listener != null) {
					// message is null when the response could not be parsed.
					listener.hideProgressWithMessage(message);
				}
			}

			@Override
			public void onFinished() {
				if (listener != null) {
					listener.hideProgress();
				}
			}
		});
	}
}
