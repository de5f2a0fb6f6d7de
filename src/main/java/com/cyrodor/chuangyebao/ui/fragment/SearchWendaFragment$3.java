package com.cyrodor.chuangyebao.ui.fragment;

class SearchWendaFragment$3 implements Runnable {
    final SearchWendaFragment fragment;

    SearchWendaFragment$3(SearchWendaFragment searchWendaFragment) {
        fragment = searchWendaFragment;
    }

    @Override
    public void run() {
        // This is a pre-increment: from currentPage 1 it requests page 2.
        int nextPage = ++fragment.currentPage;
        fragment.initData(false, nextPage);
    }
}
