/*
 * Each override calls the parent first so the loading views update, then stops the swipe-refresh
 * spinner. The cast holds because the only constructor takes a ProjectActivity.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.webkit.WebView;

/**
 * 创业项目网页的加载，同发现页；加载完或出错时还收起下拉刷新
 */
class ProjectWebCallback extends FindWebCallback {

    ProjectWebCallback(ProjectActivity activity) {
        super(activity);
    }

    @Override
    public void onSucess(WebView view, String url) {
        super.onSucess(view, url);
        ((ProjectActivity) activity).swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onError(WebView view, int errorCode, String description, String failingUrl) {
        super.onError(view, errorCode, description, failingUrl);
        ((ProjectActivity) activity).swipeRefresh.setRefreshing(false);
    }
}
