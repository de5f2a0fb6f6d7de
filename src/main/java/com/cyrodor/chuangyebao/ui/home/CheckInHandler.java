/*
 * Main-thread handler that dismisses the success dialog when message 0 arrives. Other codes are
 * ignored, and a null dialog is skipped.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 签到成功的提示框显示 3 秒后（消息 0）关掉
 */
public class CheckInHandler extends Handler {
	private final CheckInActivity activity;

	public CheckInHandler(CheckInActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && activity.successDialog != null) {
			activity.successDialog.dismiss();
		}
	}
}
