/*
 * Receives page events from ClientWebView: loading started, loading finished, and load errors.
 */
package com.cyrodor.chuangyebao.view.webapp;

import android.webkit.WebView;

public interface ClientCallBack {
	public void onLoading(WebView view , String url);

	public void onSucess(WebView view , String url);

	public void onError(WebView view, int errorCode, String description, String failingUrl);
}
