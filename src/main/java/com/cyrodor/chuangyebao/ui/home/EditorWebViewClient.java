/*
 * Blocks network images while a navigation loads in the editor page and unblocks them once the
 * page finishes.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.view.RichEditor;

/**
 * 编辑器页面：加载时先不载网络图片，加载完再载
 */
public class EditorWebViewClient extends WebViewClient {

	public EditorWebViewClient(WritePostActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links that openOutside takes are consumed here; any other link loads in this view with
		// network images blocked.
		if (RichEditor.openOutside(view, url)) {
			return true;
		}
		view.getSettings().setBlockNetworkImage(true);
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Unblocking here lets the held-back images load after the page is done.
		view.getSettings().setBlockNetworkImage(false);
	}
}
