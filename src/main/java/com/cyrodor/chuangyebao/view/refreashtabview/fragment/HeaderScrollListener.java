package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.cyrodor.chuangyebao.view.refreshview.PullToRefreshListView;

/**
 * Forwards pull-header movement to the tab holder, but only while the header is active (fully
 * visible). Serves both the article and the question tab.
 */
class HeaderScrollListener implements PullToRefreshListView.OnHeaderScrollListener {
    final ScrollTabHolderFragment fragment;

    HeaderScrollListener(ScrollTabHolderFragment tabFragment) {
        fragment = tabFragment;
    }

    @Override
    public void onHeaderScroll(boolean isTop, boolean isActive, int top) {
        // 转发头部滚动状态
        if (fragment.scrollTabHolder != null && isActive)
            fragment.scrollTabHolder.onHeaderScroll(isTop, top, fragment.getFragmentId());
    }
}
