package com.cyrodor.chuangyebao.ui.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页里的链接在本页打开
 */
public class HomeMoreWebViewClient extends WebViewClient {

	public HomeMoreWebViewClient(HomeMoreActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
