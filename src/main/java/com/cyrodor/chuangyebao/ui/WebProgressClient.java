/*
 * Shows the page's load progress on the activity's progress bar.
 */
package com.cyrodor.chuangyebao.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载进度显示在顶部的进度条上，加载完隐藏
 */
public class WebProgressClient extends WebChromeClient {
	private final WebActivity activity;

	public WebProgressClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is hidden rather than updated. Any lower value shows the bar again, for
		// example when a new page starts loading.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
