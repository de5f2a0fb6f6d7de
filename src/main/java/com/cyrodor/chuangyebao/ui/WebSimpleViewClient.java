/*
 * Keeps link loading inside this view unless ApiClient.openOutside takes the link. Also hides the
 * popup progress bar when a page finishes.
 */
package com.cyrodor.chuangyebao.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.utils.ApiClient;

/**
 * 网页里本应用的链接在本页打开（其他网站交给浏览器），加载完收起加载提示
 */
public class WebSimpleViewClient extends WebViewClient {
	private final WebSimpleActivity activity;

	public WebSimpleViewClient(WebSimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true in both branches stops the WebView from loading links itself. openOutside
		// decides whether a link leaves the app.
		if (ApiClient.openOutside(view, url)) return true;
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.setUIPopProgessBarVisible(View.GONE);
	}
}
