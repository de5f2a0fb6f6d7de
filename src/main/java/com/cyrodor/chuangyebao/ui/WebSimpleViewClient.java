package com.cyrodor.chuangyebao.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页里的链接在本页打开，加载完收起加载提示
 */
public class WebSimpleViewClient extends WebViewClient {
	private final WebSimpleActivity activity;

	public WebSimpleViewClient(WebSimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.setUIPopProgessBarVisible(View.GONE);
	}
}
