/*
 * Delivers the topic-detail response for initData. If the response passes checkData, it goes to
 * setBundleData with the requested page, followed by onComplete(mListView, true, true). A failed
 * check gives (false, false), and failure or no network give (false, true).
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.cyrodor.chuangyebao.ui.RequestCallback;

class InitDataCallback extends RequestCallback {
    final ArticleFragmentDemo fragment;
    private final int page;

    InitDataCallback(ArticleFragmentDemo articleFragmentDemo, int page) {
        fragment = articleFragmentDemo;
        this.page = page;
    }

    @Override
    public void onFailure() {
        fragment.onComplete(fragment.mListView, false, true);
    }

    @Override
    public void onNoNetwork() {
        fragment.onComplete(fragment.mListView, false, true);
    }

    @Override
    public void onSuccess(String response) {
        if (fragment.checkData(response)) {
            fragment.setBundleData(response, page);
            fragment.onComplete(fragment.mListView, true, true);
        } else {
            fragment.onComplete(fragment.mListView, false, false);
        }
    }
}
