/*
 * Passes a successful topic-list reply to the guide activity, which parses it and fills the
 * circles. onFinished hides the loading view and shows the topic layout; no network shows the
 * no-network view.
 */
package com.cyrodor.chuangyebao.ui.guide;

import android.view.View;

import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;

/**
 * 随机话题的应答：收起加载视图，显示话题，名字填进当前页的圆圈
 */
public class TopicRequestCallback extends RequestCallback {
	private final GuideTopicActivty activity;

	public TopicRequestCallback(GuideTopicActivty activity, ApiRequest request) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.setUILoadingBegin(View.GONE);
		activity.guideTopicLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNoNetwork() {
		activity.setUINoNetwork(View.VISIBLE);
	}

	@Override
	public void onSuccess(String result) {
		activity.onTopicListLoaded(result);
	}
}
