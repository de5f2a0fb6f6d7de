package com.cyrodor.chuangyebao.ui.fragment;

class SearchXiangMuFragment$3 implements Runnable {
    final SearchXiangMuFragment fragment;

    SearchXiangMuFragment$3(SearchXiangMuFragment searchXiangMuFragment) {
        fragment = searchXiangMuFragment;
    }

    @Override
    public void run() {
        // currentPage is advanced first, so from 1 this asks for page 2.
        int nextPage = ++fragment.currentPage;
        fragment.initData(false, nextPage);
    }
}
