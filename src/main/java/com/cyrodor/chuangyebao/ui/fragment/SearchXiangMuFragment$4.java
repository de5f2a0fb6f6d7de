package com.cyrodor.chuangyebao.ui.fragment;

class SearchXiangMuFragment$4 implements Runnable {
    final SearchXiangMuFragment fragment;

    SearchXiangMuFragment$4(SearchXiangMuFragment searchXiangMuFragment) {
        fragment = searchXiangMuFragment;
    }

    @Override
    public void run() {
        // The pull-down reloads page 1, and isFirst false keeps the full loading state hidden.
        fragment.initData(false, 1);
    }
}
