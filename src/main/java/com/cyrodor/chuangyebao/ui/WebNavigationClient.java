/*
 * Links are first offered to ApiClient.openOutside, and any link it does not handle loads in this
 * view. onPageStarted swaps the reload button for stop. onPageFinished passes the view and URL to
 * the activity so it can refresh the navigation buttons.
 */
package com.cyrodor.chuangyebao.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.utils.ApiClient;

/**
 * 网页里本应用的链接在本页打开（其他网站交给浏览器）；加载中底部导航显示“停止”，加载完显示“刷新”并更新前进后退
 */
public class WebNavigationClient extends WebViewClient {
	private final WebActivity activity;

	public WebNavigationClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true in both branches means the WebView never loads a link on its own. When
		// openOutside handles the link, this view stays on the current page.
		if (ApiClient.openOutside(view, url)) return true;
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
