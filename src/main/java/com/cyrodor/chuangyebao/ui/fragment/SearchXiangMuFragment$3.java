package com.cyrodor.chuangyebao.ui.fragment;

class SearchXiangMuFragment$3 implements Runnable {
    final SearchXiangMuFragment fragment;

    SearchXiangMuFragment$3(SearchXiangMuFragment searchXiangMuFragment) {
        fragment = searchXiangMuFragment;
    }

    @Override
    public void run() {
        // From 1 this asks for page 2; currentPage moves only once that page loads.
        int nextPage = fragment.currentPage + 1;
        fragment.initData(false, nextPage);
    }
}
