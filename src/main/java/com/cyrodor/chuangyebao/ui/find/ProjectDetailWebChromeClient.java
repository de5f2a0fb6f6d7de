/*
 * Hides the popup progress only when progress reaches 100. Lower values do nothing, and the
 * default handling is not called.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 项目网页的加载进度：加载完时收起进度
 */
class ProjectDetailWebChromeClient extends WebChromeClient {
    private final ProjectDetailWebActivity activity;

    ProjectDetailWebChromeClient(ProjectDetailWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            activity.setUIPopProgessBarVisible(View.GONE);
        }
    }
}
