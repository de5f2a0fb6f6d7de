/*
 * Runnable posted by loadNews that reloads page 1 through initData with first set, replacing the
 * current list.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

class LoadNewsTask implements Runnable {
    final ArticleFragmentDemo fragment;

    LoadNewsTask(ArticleFragmentDemo articleFragmentDemo) {
        fragment = articleFragmentDemo;
    }

    @Override
    public void run() {
        fragment.initData(true, 1);
    }
}
