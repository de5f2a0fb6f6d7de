/*
 * Routes a check-in tap. With no user info, the login screen opens and nothing is submitted, so
 * the user has to tap again after logging in.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;

import com.cyrodor.chuangyebao.ui.me.LoginActivity;

/**
 * 点签到：未登录先去登录
 */
public class CheckInClickListener implements View.OnClickListener {
	private final CheckInActivity activity;

	public CheckInClickListener(CheckInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.userInfo == null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else {
			activity.submitCheckIn();
		}
	}
}
