/*
 * Draws topic rows through TopicJoinRow and handles the join tap. Each row gets the topic name,
 * display info and a click that calls join. join shows progress and asks TopicJoinRow to join the
 * circle. Success goes to the OnTopicJoinListener with the circle id and topic, failures are
 * toasted, and progress is hidden in onFinished.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrodor.chuangyebao.info.InterestTopic;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import java.util.List;

/**
 * 热门话题：话题名、简介和“加入”；加入成功后交给页面（OnTopicJoinListener）
 */
public class HotTopicAdapter extends TextListAdapter<InterestTopic> {
	private OnTopicJoinListener listener;

	public HotTopicAdapter(Context context, List<InterestTopic> list) {
		super(context, list);
	}

	public void setOnTopicJoinListener(OnTopicJoinListener listener) {
		this.listener = listener;
	}

	@Override
	protected CharSequence getTitle(InterestTopic item) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = convertView == null ? TopicJoinRow.create(context) : (LinearLayout) convertView;
		final InterestTopic topic = list.get(position);
		TopicJoinRow.bind(row, topic.getName(), topic.getDisplay_info(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				join(topic);
			}
		});
		return row;
	}

	private void join(final InterestTopic topic) {
		// Every listener call is null-checked, so a join still runs when no listener is set, and
		// failures are toasted either way.
		if (listener != null) {
			listener.showProgress("加入中");
		}
		TopicJoinRow.join(context, topic.getCircle_id(), new TopicJoinRow.JoinResult() {
			@Override
			public void onJoined() {
				if (listener != null) {
					listener.onJoinTopicSuccess(topic.getCircle_id(), topic);
				}
			}

			@Override
			public void onFailed(String message) {
				// A null failure message falls back to the fixed text 加入话题失败.
				ToastUtils.showToast(context, message == null ? "加入话题失败" : message);
			}

			@Override
			public void onFinished() {
				if (listener != null) {
					listener.hideProgressAfterRequest();
				}
			}
		});
	}
}
