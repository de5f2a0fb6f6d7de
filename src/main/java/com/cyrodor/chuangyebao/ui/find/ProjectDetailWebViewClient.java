/*
 * Every link, whatever its host, loads in the same view. Returning true stops the WebView from
 * handling the link itself.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 项目网页里的链接在本页打开
 */
class ProjectDetailWebViewClient extends WebViewClient {
    private final ProjectDetailWebActivity activity;

    ProjectDetailWebViewClient(ProjectDetailWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
