/*
 * Topic class reply: the raw text is cached under the request's method name and then shown. The
 * loading view hides on finish, and with no network the no-network page appears only if no classes
 * are loaded yet.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;

/**
 * 话题分类的应答：存进缓存（键为接口方法名）并显示分类；没有网络时显示无网络页
 */
public class TopicClassRequestCallback extends RequestCallback {
	private final TopicClassActivity activity;
	private final ApiRequest request;

	public TopicClassRequestCallback(TopicClassActivity activity, ApiRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onFinished() {
		activity.setUILoadingBegin(View.GONE);
	}

	@Override
	public void onNoNetwork() {
		// Calls onFinished itself, so the loading view is hidden on this path as well.
		onFinished();
		// When classes are already loaded, they stay visible instead of being covered by the
		// no-network page.
		if (activity.topicClassInfo == null) {
			activity.setUINoNetwork(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(String result) {
		// Cached before it is shown, so the raw text is stored even if showTopicClasses cannot use
		// it.
		CacheManager.getInstance(activity).putCache(request.getMethod(), result);
		activity.showTopicClasses(result);
	}
}
