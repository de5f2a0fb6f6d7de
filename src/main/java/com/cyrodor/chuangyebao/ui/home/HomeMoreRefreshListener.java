/*
 * Reloads the activity's WebView on a swipe; HomeMoreChromeClient stops the spinner when progress
 * reaches 100.
 */
package com.cyrodor.chuangyebao.ui.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新当前网页
 */
public class HomeMoreRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final HomeMoreActivity activity;

	public HomeMoreRefreshListener(HomeMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.webView.reload();
	}
}
