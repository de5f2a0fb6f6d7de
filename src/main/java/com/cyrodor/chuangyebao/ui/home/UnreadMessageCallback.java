/*
 * Reads the unread count from data.num and sends it to the home screen's handler as arg1 of an
 * UNREAD message, so the view update runs on that handler's thread.
 */
package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.ui.RequestCallback;

import org.json.JSONObject;

/**
 * 未读消息数的应答（data.num）交给首页的 handler
 */
public class UnreadMessageCallback extends RequestCallback {
	private final HomeActivty activity;

	public UnreadMessageCallback(HomeActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject data = new JSONObject(result).optJSONObject("data");
			// A reply without a data object sends 0; malformed JSON is caught below and sends
			// nothing.
			int count = data == null ? 0 : data.optInt("num");
			activity.handler.obtainMessage(HomeHandler.UNREAD, count, 0).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
