/*
 * Only a progress value of 100 hides the popup progress bar. Lower values leave it as it is, and
 * the default handling still runs.
 */
package com.cyrodor.chuangyebao.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载完时收起加载提示
 */
public class WebSimpleChromeClient extends WebChromeClient {
	private final WebSimpleActivity activity;

	public WebSimpleChromeClient(WebSimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.setUIPopProgessBarVisible(View.GONE);
		}
		super.onProgressChanged(view, newProgress);
	}
}
