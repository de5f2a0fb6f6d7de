package com.cyrodor.chuangyebao.ui.fragment;

class SearchWendaFragment$4 implements Runnable {
    final SearchWendaFragment fragment;

    SearchWendaFragment$4(SearchWendaFragment searchWendaFragment) {
        fragment = searchWendaFragment;
    }

    @Override
    public void run() {
        // The pull-down reload uses page 1 with isFirst false, so no full loading state is shown.
        fragment.initData(false, 1);
    }
}
