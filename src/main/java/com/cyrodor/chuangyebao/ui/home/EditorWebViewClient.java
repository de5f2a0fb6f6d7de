package com.cyrodor.chuangyebao.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 编辑器页面：加载时先不载网络图片，加载完再载
 */
public class EditorWebViewClient extends WebViewClient {

	public EditorWebViewClient(WritePostActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && !url.startsWith("file:///android_asset/")) {
			// Pages outside the bundled editor open in an external viewer.
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
		view.getSettings().setBlockNetworkImage(true);
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.getSettings().setBlockNetworkImage(false);
	}
}
