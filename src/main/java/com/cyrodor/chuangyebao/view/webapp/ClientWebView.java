package com.cyrodor.chuangyebao.view.webapp;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.utils.ApiClient;

/**
 * 本地Client
 * 
 */
public class ClientWebView extends WebViewClient {
	private ClientCallBack cb;

	/**
	 * cb must be non-null, since every callback calls it directly.
	 */
	public ClientWebView(ClientCallBack cb) {
		this.cb = cb;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		cb.onSucess(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		cb.onLoading(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
								String failingUrl) {
		cb.onError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links to the app's own pages are loaded in this same WebView, links to other sites go
		// to the browser; returning true stops the default handling, and a load failure is only
		// logged.
		if (ApiClient.openOutside(view, url)) return true;
		try {
			view.loadUrl(url);
		} catch (Exception er) {
			Log.e("ClientWebView", "shouldOverrideUrlLoading : " + er);
		}
		return true;
	}
}
