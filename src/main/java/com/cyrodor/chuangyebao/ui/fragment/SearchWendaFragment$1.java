package com.cyrodor.chuangyebao.ui.fragment;

import com.cyrodor.chuangyebao.ui.RequestCallback;

/**
 * Calls onComplete for every outcome. It passes true only when checkData accepts the response and
 * setDataBundle has applied it.
 */
class SearchWendaFragment$1 implements RequestCallback {
    final SearchWendaFragment fragment;
    private final int page;
    private final boolean isFirst;

    SearchWendaFragment$1(SearchWendaFragment searchWendaFragment, int n, boolean bl) {
        this.fragment = searchWendaFragment;
        this.page = n;
        this.isFirst = bl;
    }

    @Override
    public void onSuccess(String string2) {
        if (fragment.checkData(string2)) {
            fragment.setDataBundle(string2, this.page);
            fragment.onComplete(fragment.pullRefreshView, this.isFirst, true);
            return;
        }
        // A rejected response, no network and failure all end the same way and leave the list
        // untouched.
        fragment.onComplete(fragment.pullRefreshView, this.isFirst, false);
    }

    @Override
    public void onNoNetwork() {
        fragment.onComplete(fragment.pullRefreshView, this.isFirst, false);
    }

    @Override
    public void onFailure() {
        fragment.onComplete(fragment.pullRefreshView, this.isFirst, false);
    }
}
