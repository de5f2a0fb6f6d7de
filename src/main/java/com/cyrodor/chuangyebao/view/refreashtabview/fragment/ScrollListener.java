/*
 * Forwards each scroll of the article list, tagged with this tab's fragment id, to the tab holder;
 * scroll-state changes are ignored.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final ArticleFragmentDemo fragment;

    ScrollListener(ArticleFragmentDemo articleFragmentDemo) {
        fragment = articleFragmentDemo;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No holder attached means the scroll is dropped rather than queued.
        if (fragment.scrollTabHolder != null)
            fragment.scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, fragment.getFragmentId());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
