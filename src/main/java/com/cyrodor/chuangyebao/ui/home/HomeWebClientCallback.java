/*
 * Callback for the home WebView. It hides the loading view when the page loads or fails. On an
 * error it also shows the no-network view.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;
import android.webkit.WebView;

import com.cyrodor.chuangyebao.view.webapp.ClientCallBack;

/**
 * 首页网页：加载完收起加载视图，出错时显示无网络页
 */
public class HomeWebClientCallback implements ClientCallBack {
	private final HomeActivty activity;

	public HomeWebClientCallback(HomeActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(WebView view, String url) {
	}

	@Override
	public void onSucess(WebView view, String url) {
		activity.setUILoadingBegin(View.GONE);
	}

	@Override
	public void onError(WebView view, int errorCode, String description, String failingUrl) {
		// The loading view is hidden on the error path too, so only the no-network view stays.
		activity.setUILoadingBegin(View.GONE);
		activity.setUINoNetwork(View.VISIBLE);
	}
}
