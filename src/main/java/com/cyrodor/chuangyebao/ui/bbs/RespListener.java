/*
 * Subclasses implement onSuccess(JSONObject) and may override onError and onPostLoading. The raw
 * reply is parsed first. Invalid JSON calls onError with an empty object, and a missing errcode
 * counts as -1, so that case also goes to onError. onFinished passes true to onPostLoading and
 * onNoNetwork passes false, each with the flag given at construction; the one-argument constructor
 * sets that flag to false.
 */
package com.cyrodor.chuangyebao.ui.bbs;

import com.cyrodor.chuangyebao.MyApplication;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区的请求回调：应答（errcode 为 0）先存进缓存再交给 onSuccess(JSONObject)，否则交给 onError；
 * 请求结束时 onPostLoading。缓存键同页面读缓存的键：接口方法名，分页的请求再接上 page 和 topic_id（没有时为 0）
 */
public abstract class RespListener extends RequestCallback {
	private final ApiRequest request;
	private final boolean isShowLoading;

	public RespListener(ApiRequest request) {
		this(request, false);
	}

	public RespListener(ApiRequest request, boolean isShowLoading) {
		this.request = request;
		this.isShowLoading = isShowLoading;
	}

	public abstract void onSuccess(JSONObject json);

	/** errcode 不为 0：提示服务器的 errmsg */
	public void onError(JSONObject json) {
		ToastUtils.show(MyApplication.getInstance(), json.optString("errmsg"));
	}

	/** 请求结束（成败都会调用） */
	public void onPostLoading(boolean isShowLoading, boolean result) {
	}

	@Override
	public void onFinished() {
		onPostLoading(isShowLoading, true);
	}

	@Override
	public void onNoNetwork() {
		onPostLoading(isShowLoading, false);
	}

	@Override
	public void onSuccess(String result) {
		JSONObject json;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			onError(new JSONObject());
			return;
		}
		if (json.optInt("errcode", -1) != 0) {
			onError(json);
			return;
		}
		CacheManager.getInstance(MyApplication.getInstance()).putCache(cacheKey(), result);
		onSuccess(json);
	}

	private String cacheKey() {
		// Example: method "list" with page=2 and no topic_id gives "list20", and adding topic_id=7
		// gives "list27". Without a page parameter, the key is just the method name.
		String key = request.getMethod();
		if (request.hasParam("page")) {
			String topicId = param("topic_id");
			key += param("page") + (topicId == null ? "0" : topicId);
		}
		return key;
	}

	/** 已加的参数的值；没有时为 null */
	private String param(String name) {
		// The first pair whose name matches is used. A pair with no '=' or an empty name is
		// skipped. The value is returned exactly as written in the query string.
		for (String pair : request.getQueryString().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return pair.substring(eq + 1);
			}
		}
		return null;
	}
}
