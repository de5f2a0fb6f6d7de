/*
 * Hides the popup progress bar and stops the swipe-refresh spinner once the page reports full
 * progress.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载完收起加载提示和下拉刷新动作
 */
public class HomeMoreChromeClient extends WebChromeClient {
	private final HomeMoreActivity activity;

	public HomeMoreChromeClient(HomeMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only 100 counts; progress values in between leave both indicators as they are.
		if (newProgress == 100) {
			activity.setUIPopProgessBarVisible(View.GONE);
			activity.swipeRefresh.setRefreshing(false);
		}
		super.onProgressChanged(view, newProgress);
	}
}
