/*
 * Runs the home activity's initializationData again, unlike RefreshPageRunnable, which only
 * reloads the current page.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 重新加载首页（带上最新的 cookie，从首页地址开始）
 */
public class ReloadPageRunnable implements Runnable {
	private final HomeActivty activity;

	public ReloadPageRunnable(HomeActivty activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initializationData();
	}
}
