/*
 * Runnable posted by loadMore: it increments currentPage first and then requests that page, so
 * after page 1 it asks for page 2.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

class LoadMoreTask implements Runnable {
    final ArticleFragmentDemo fragment;

    LoadMoreTask(ArticleFragmentDemo articleFragmentDemo) {
        fragment = articleFragmentDemo;
    }

    @Override
    public void run() {
        fragment.initDataMore(++fragment.currentPage);
    }
}
