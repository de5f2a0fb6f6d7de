/*
 * Base for join and sign-in replies on the topic detail screen: the popup progress bar is hidden
 * first in both outcomes. A parsed status 0 passes the whole JSON to the subclass's onStatusOk,
 * another status toasts the server message, and an unparseable reply toasts the data-error text.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 话题详情里加入、签到的应答：先收起提示框；status 为 0 时交给 onStatusOk，否则提示服务器的 message
 */
abstract class TopicStatusCallback extends RequestCallBack<String> {
	final TopicDetalActivity activity;

	TopicStatusCallback(TopicDetalActivity activity) {
		this.activity = activity;
	}

	/**
	 * Receives the whole reply object, so subclasses can read any field they need from it.
	 */
	abstract void onStatusOk(JSONObject json);

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.setUIPopProgessBarVisible(View.GONE);
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (0 == json.optInt("status")) {
				onStatusOk(json);
			} else {
				ToastUtils.show(activity, json.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(activity, activity.getString(R.string.data_error));
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.setUIPopProgessBarVisible(View.GONE);
		ToastUtils.show(activity, activity.getString(R.string.service_error));
	}
}
