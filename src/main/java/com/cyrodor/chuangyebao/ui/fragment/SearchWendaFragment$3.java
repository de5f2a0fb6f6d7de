package com.cyrodor.chuangyebao.ui.fragment;

class SearchWendaFragment$3 implements Runnable {
    final SearchWendaFragment fragment;

    SearchWendaFragment$3(SearchWendaFragment searchWendaFragment) {
        fragment = searchWendaFragment;
    }

    @Override
    public void run() {
        // From currentPage 1 it requests page 2; currentPage moves only once that page loads.
        int nextPage = fragment.currentPage + 1;
        fragment.initData(false, nextPage);
    }
}
