/*
 * Reloads the current page of the home WebView and keeps its history.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 刷新首页当前的网页
 */
public class RefreshPageRunnable implements Runnable {
	private final HomeActivty activity;

	public RefreshPageRunnable(HomeActivty activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.reload();
	}
}
