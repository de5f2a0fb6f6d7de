/*
 * Loads every link in the same WebView and shows the activity's error view when loading fails.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.ui.BaseActivity;

/**
 * 网页里的链接在本页打开；加载出错时显示加载失败视图
 */
public class ProjectWebViewClient extends WebViewClient {
	private final BaseActivity activity;

	public ProjectWebViewClient(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// True after loadUrl keeps the link from being handed to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// This only shows the error view; nothing in this class hides it again.
		activity.setErrorVisibility(View.VISIBLE);
	}
}
