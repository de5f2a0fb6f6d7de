/*
 * Handles the TopicActivity topic reply and holds three static helpers that Topic2RequestCallback
 * reuses. On success the raw reply is cached under the request's method name, hasCache is set, the
 * three sections are shown, and the data object fills my topics (when my_list has entries) and hot
 * topics. Failure and no network show the no-network page only when nothing cached is on screen.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题页的应答：存进缓存（键为接口方法名），显示各栏，data 里的 my_list 不为空时填“我的话题”，再填热门话题；
 * 出错时没有缓存的内容可看就显示无网络页
 */
public class TopicRequestCallback extends RequestCallback {
	private final TopicActivity activity;
	private final boolean showLoading;

	public TopicRequestCallback(TopicActivity activity, boolean showLoading) {
		this.activity = activity;
		this.showLoading = showLoading;
	}

	@Override
	public void onFinished() {
		finish(activity, activity.refreshView, showLoading);
	}

	@Override
	public void onSuccess(String result) {
		CacheManager.getInstance(activity).putCache(activity.request.getMethod(), result);
		// Set before parsing, so any later failure keeps the cached content instead of the
		// no-network page.
		activity.hasCache = true;
		String data = showSections(result, activity.moreTopicLayout, activity.interestTopicLayout,
				activity.joinChatLayout);
		if (data != null) {
			if (hasMyTopics(data)) {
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
		if (!activity.hasCache) {
			activity.setUINoNetwork(View.VISIBLE);
		}
	}

	/** 显示话题各栏，返回应答里的 data 对象；应答不是 JSON 或没有 data 对象时为 null */
	static String showSections(String result, View... sections) {
		try {
			// optJSONObject returns null when data is absent or not an object; only malformed JSON
			// throws.
			JSONObject data = new JSONObject(result).optJSONObject("data");
			if (data == null) {
				return null;
			}
			// Sections are made visible only after a data object is found, so a reply without one
			// leaves their visibility unchanged.
			for (View section : sections) {
				section.setVisibility(View.VISIBLE);
			}
			// Returned as text, so each parser builds its own JSONObject from it again.
			return data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** data 里的 my_list 有内容（不为空、不是 "[]"） */
	static boolean hasMyTopics(String data) {
		try {
			String myList = new JSONObject(data).optString("my_list");
			// A my_list of [] gives false and one with an element gives true; a missing key gives
			// a zero-length string and false.
			return myList.length() > 0 && !"[]".equals(myList);
		} catch (JSONException e) {
			return false;
		}
	}

	/** 请求结束：收起加载视图和刷新动作 */
	static void finish(BaseActivity activity, PullToRefreshView refreshView, boolean showLoading) {
		activity.setUILoadingBegin(View.GONE);
		activity.onComplete(refreshView, showLoading, true);
	}
}
