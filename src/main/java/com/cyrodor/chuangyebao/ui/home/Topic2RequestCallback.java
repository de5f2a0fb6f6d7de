/*
 * Handles the TopicActivity2 topic reply with TopicRequestCallback's static helpers: finishing
 * hides loading and ends the refresh, and success shows the sections and then fills my topics and
 * hot topics. Failure and no network both show the no-network page, with no cache check.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;

/**
 * TopicActivity2 的应答：同 {@link TopicRequestCallback}，不存缓存，出错时显示无网络页
 */
public class Topic2RequestCallback extends RequestCallback {
	private final TopicActivity2 activity;
	private final boolean showLoading;

	public Topic2RequestCallback(TopicActivity2 activity, ApiRequest request, int page, boolean showLoading) {
		this.activity = activity;
		this.showLoading = showLoading;
	}

	@Override
	public void onFinished() {
		TopicRequestCallback.finish(activity, activity.refreshView, showLoading);
	}

	@Override
	public void onSuccess(String result) {
		String data = TopicRequestCallback.showSections(result, activity.moreTopicLayout,
				activity.interestTopicLayout, activity.joinChatLayout);
		// A null here means the reply was not JSON or had no data object, so nothing is parsed.
		if (data != null) {
			// My topics are filled only when my_list has entries; hot topics are parsed either
			// way.
			if (TopicRequestCallback.hasMyTopics(data)) {
				activity.parseMyTopics(data);
			}
			activity.parseHotTopics(data);
		}
	}

	@Override
	public void onNoNetwork() {
		onFailure();
	}

	@Override
	public void onFailure() {
		activity.setUINoNetwork(View.VISIBLE);
	}
}
