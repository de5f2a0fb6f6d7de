package com.cyrodor.chuangyebao.ui.fragment;

import com.cyrodor.chuangyebao.ui.RequestCallback;

/**
 * Every outcome reaches onComplete. The last argument is true only after checkData accepts the
 * JSON and setDataBundle has used it.
 */
class SearchXiangMuFragment$1 implements RequestCallback {
    final SearchXiangMuFragment fragment;
    private final int page;
    private final boolean isFirst;

    SearchXiangMuFragment$1(SearchXiangMuFragment searchXiangMuFragment, int n, boolean bl) {
        this.fragment = searchXiangMuFragment;
        this.page = n;
        this.isFirst = bl;
    }

    @Override
    public void onSuccess(String json) {
        if (fragment.checkData(json)) {
            fragment.setDataBundle(json, this.page);
            fragment.onComplete(fragment.pullRefreshView, this.isFirst, true);
            return;
        }
        // A rejected response is handled like no network or failure, and the list keeps its
        // previous items.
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
