/*
 * Implements the status-ok step of the topic callback: after a join succeeds, the add button hides
 * and the check-in text appears in its place.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import org.json.JSONObject;

/**
 * 加入话题成功：加号消失，签到出现
 */
public class AddTopicRequestCallback extends TopicStatusCallback {

	public AddTopicRequestCallback(TopicDetalActivity activity) {
		super(activity);
	}

	@Override
	void onStatusOk(JSONObject json) {
		activity.addView.setVisibility(View.GONE);
		activity.checkInText.setVisibility(View.VISIBLE);
	}
}
