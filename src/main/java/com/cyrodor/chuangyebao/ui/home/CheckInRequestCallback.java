/*
 * Implements the status-ok step after a topic check-in: the check-in text shows the checked-in
 * label and stops taking clicks.
 */
package com.cyrodor.chuangyebao.ui.home;

import org.json.JSONObject;

/**
 * 签到成功：显示“已签到”，不能再点
 */
public class CheckInRequestCallback extends TopicStatusCallback {

	public CheckInRequestCallback(TopicDetalActivity activity) {
		super(activity);
	}

	@Override
	void onStatusOk(JSONObject json) {
		activity.checkInText.setText("已签到");
		activity.checkInText.setClickable(false);
	}
}
