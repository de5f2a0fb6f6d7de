/*
 * Connects the swipe-to-refresh gesture to the project activity's web view, which reloads its
 * current page; nothing else changes.
 */
package com.cyrodor.chuangyebao.ui.find;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新时重新加载创业项目网页
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ProjectActivity activity;

    RefreshListener(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
    }
}
