/*
 * Loads the page's wap URL after passing it through initCookieUtil, and the webview loads whatever
 * that call returns.
 */
package com.cyrodor.chuangyebao.ui;

/**
 * 重新带上 cookie（如登录后的 sso_ssid）加载页面的地址
 */
public class PendingLoadTask implements Runnable {
	private final WebActivity activity;

	public PendingLoadTask(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webview.loadUrl(activity.initCookieUtil(activity.webInfo.getWapUrl()));
	}
}
