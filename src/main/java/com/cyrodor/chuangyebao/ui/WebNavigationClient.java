package com.cyrodor.chuangyebao.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页里的链接在本页打开；加载中底部导航显示“停止”，加载完显示“刷新”并更新前进后退
 */
public class WebNavigationClient extends WebViewClient {
	private final WebActivity activity;

	public WebNavigationClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.browserReload.setVisibility(View.GONE);
		activity.browserStop.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.updateNavButtons(view, url);
	}
}
