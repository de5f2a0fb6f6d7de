/*
 * Delivers a load-more response. If it passes checkData, it goes to setBundleMoreData with the
 * page number, followed by onComplete(mListView, false, true). Failure, no network or a failed
 * check all give onComplete(mListView, false, false).
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.cyrodor.chuangyebao.ui.RequestCallback;

class MoreDataCallback extends RequestCallback {
    final ArticleFragmentDemo fragment;
    private final int page;

    MoreDataCallback(ArticleFragmentDemo articleFragmentDemo, int page) {
        fragment = articleFragmentDemo;
        this.page = page;
    }

    @Override
    public void onFailure() {
        fragment.onComplete(fragment.mListView, false, false);
    }

    @Override
    public void onNoNetwork() {
        fragment.onComplete(fragment.mListView, false, false);
    }

    @Override
    public void onSuccess(String response) {
        if (fragment.checkData(response)) {
            fragment.setBundleMoreData(response, page);
            fragment.onComplete(fragment.mListView, false, true);
        } else {
            fragment.onComplete(fragment.mListView, false, false);
        }
    }
}
