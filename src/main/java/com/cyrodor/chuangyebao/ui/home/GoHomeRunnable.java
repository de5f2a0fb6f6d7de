/*
 * Sends the home WebView back to the first entry of its back-forward history.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.webkit.WebView;

/**
 * 回到首页：退回网页历史的第一页
 */
public class GoHomeRunnable implements Runnable {
	private final HomeActivty activity;

	public GoHomeRunnable(HomeActivty activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		WebView webView = activity.webView;
		// The current index is the number of steps back to entry 0; index 3 gives
		// goBackOrForward(-3).
		int steps = webView.copyBackForwardList().getCurrentIndex();
		if (steps > 0) {
			webView.goBackOrForward(-steps);
		}
	}
}
