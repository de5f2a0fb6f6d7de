/*
 * Passes each URL to ApiClient.openOutside first and loads any URL it leaves in the same WebView.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.utils.ApiClient;

/**
 * 网页里本应用的链接在本页打开（其他网站交给浏览器）
 */
public class HomeMoreWebViewClient extends WebViewClient {

	public HomeMoreWebViewClient(HomeMoreActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (ApiClient.openOutside(view, url)) return true;
		view.loadUrl(url);
		// True after loadUrl keeps the navigation inside this view.
		return true;
	}
}
