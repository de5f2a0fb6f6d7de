/*
 * Main-thread handler that updates the unread badge on the home message icon from UNREAD messages.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 首页的消息：UNREAD 时 arg1 为未读消息数，大于 0 时显示在消息图标上
 */
public class HomeHandler extends Handler {
	static final int UNREAD = 1;
	private final HomeActivty activity;

	public HomeHandler(HomeActivty activity) {
		// Bound to the main looper so messages sent from any thread can update views safely on the
		// UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what != UNREAD) {
			return;
		}
		// arg1 = 5 shows "5"; 0 or a negative value hides the badge.
		if (msg.arg1 > 0) {
			activity.unreadNumView.setText(String.valueOf(msg.arg1));
			activity.unreadNumView.setVisibility(View.VISIBLE);
		} else {
			activity.unreadNumView.setVisibility(View.GONE);
		}
	}
}
