/*
 * Shows or hides the activity's loading view based on page progress.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyrodor.chuangyebao.ui.BaseActivity;

/**
 * 网页加载中显示加载视图，加载完收起
 */
public class ProjectWebChromeClient extends WebChromeClient {
	private final BaseActivity activity;

	public ProjectWebChromeClient(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Visible for any value below 100: 40 shows it and 100 hides it.
		activity.setLoadingVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		super.onProgressChanged(view, newProgress);
	}
}
