/*
 * Maps the list's two pull gestures. Pulling down calls loadNews for a page-1 reload, and pulling
 * up calls loadMore for the next page; each runs after the fragment's 300 ms handler delay.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.widget.ListView;

import com.cyrodor.chuangyebao.view.refreshview.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ArticleFragmentDemo fragment;

    RefreshListener(ArticleFragmentDemo articleFragmentDemo) {
        fragment = articleFragmentDemo;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadMore();
    }
}
