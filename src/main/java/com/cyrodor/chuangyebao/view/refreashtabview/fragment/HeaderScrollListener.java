package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.cyrodor.chuangyebao.view.refreshview.PullToRefreshListView;

/**
 * Forwards pull-header movement to the tab holder, but only while the header is active.
 */
class HeaderScrollListener implements PullToRefreshListView.OnHeaderScrollListener {
    final ArticleFragmentDemo fragment;

    HeaderScrollListener(ArticleFragmentDemo articleFragmentDemo) {
        fragment = articleFragmentDemo;
    }

    @Override
    public void onHeaderScroll(boolean isTop, boolean isActive, int top) {
        if (fragment.scrollTabHolder != null && isActive)
            fragment.scrollTabHolder.onHeaderScroll(isTop, top, fragment.getFragmentId());
    }
}
