/*
 * Topic detail reply from xUtils: loading ends in both outcomes. On success the JSON is parsed,
 * and status 0 binds the objects string to the header text and image, shows the right menu panel
 * and marks the detail as loaded. Any other status toasts the server message, and a reply that is
 * not JSON or a failed request shows the no-network page.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情的应答：status 为 0 时填头部和右侧菜单（objects），并显示右侧菜单；应答不是 JSON 时显示无网络页
 */
public class TopicDetailRequestCallback extends RequestCallBack<String> {
	private final TopicDetalActivity activity;

	public TopicDetailRequestCallback(TopicDetalActivity activity, ApiRequest request) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.setUILoadingEnd();
		String message = responseInfo.result;
		// A null or empty body gets a service-error toast and no parse; the no-network page is not
		// shown in this case.
		if (message == null || "".equals(message)) {
			ToastUtils.show(activity, activity.getString(R.string.service_error));
			return;
		}
		try {
			JSONObject json = new JSONObject(message);
			// optInt returns 0 when status is missing, so a reply with no status counts as
			// success.
			if (0 == json.optInt("status")) {
				// Both binders get objects as a raw string, not as a parsed object.
				activity.bindTopicJson(json.optString("objects"));
				activity.bindTopicImage(json.optString("objects"));
				activity.menuPanel.setVisibility(View.VISIBLE);
				// Set last, only after both binders returned without throwing.
				activity.hasLoaded = true;
			} else {
				ToastUtils.show(activity, json.optString("message"));
			}
		} catch (JSONException e) {
			activity.setUINoNetwork(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.setUILoadingEnd();
		activity.setUINoNetwork(View.VISIBLE);
	}
}
