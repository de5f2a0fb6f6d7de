/*
 * Fills the check-in screen from the info reply. The three counters go straight into their views.
 * Each check-in time becomes a day number through the activity's dayFormat and is marked on the
 * calendar. An is_sign of 1 turns the check-in button off. A JSON error is printed and filling
 * stops where it occurred.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.ui.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * 签到信息的应答（data）：金币数 money、本月签到 month_num、连续签到 continuity_num，
 * 本月已签到的时间 list（秒）标在日历上，is_sign 为 1 时今天已签过
 */
public class CheckInSearchCallback extends RequestCallback {
	final CheckInActivity activity;

	public CheckInSearchCallback(CheckInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onNoNetwork() {
		// No network also hides the progress bar, through the same code as onFinished.
		onFinished();
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject data = new JSONObject(result).optJSONObject("data");
			if (data == null) {
				return;
			}
			activity.moneyNumView.setText(data.optString("money"));
			activity.monthSignInView.setText(data.optString("month_num"));
			activity.continuitySignInView.setText(data.optString("continuity_num"));
			// Cleared before refilling, so days from an earlier reply do not stay marked.
			activity.checkInDays.clear();
			JSONArray times = data.optJSONArray("list");
			for (int i = 0; times != null && i < times.length(); i++) {
				// Times are in seconds, hence the factor of 1000 for Date. Integer.valueOf needs
				// dayFormat to produce digits only; for example "05" becomes 5.
				String day = activity.dayFormat.format(new Date(times.optLong(i) * 1000));
				activity.checkInDays.add(Integer.valueOf(day));
			}
			activity.calendarView.initCheckInDate(activity.checkInDays);
			if (data.optInt("is_sign") == 1) {
				CheckInSubmitCallback.markCheckedIn(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
