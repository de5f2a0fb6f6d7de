/*
 * Extends the info callback, so finishing and no network behave the same way. On success it shows
 * the reward dialog, disables the button, and reloads the check-in info.
 */
package com.cyrodor.chuangyebao.ui.home;

import org.json.JSONObject;

/**
 * 签到的应答：提示得到的经验 exper 和金币 coin，按钮标为已签到，再刷新签到信息
 */
public class CheckInSubmitCallback extends CheckInSearchCallback {

	public CheckInSubmitCallback(CheckInActivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject data = new JSONObject(result).optJSONObject("data");
			// A missing data object or missing field shows "0" in the dialog.
			activity.showSuccessDialog(data == null ? "0" : data.optString("exper", "0"),
					data == null ? "0" : data.optString("coin", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These calls sit outside the try block, so the button is disabled and the info reloaded
		// even when the reply cannot be parsed.
		markCheckedIn(activity);
		activity.loadCheckInInfo();
	}

	/** 今天已签到：按钮不能再点 */
	static void markCheckedIn(CheckInActivity activity) {
		activity.checkInButton.setText("已签到");
		activity.checkInButton.setEnabled(false);
	}
}
