/*
 * Connects the pull-to-refresh gestures to the question fragment, both through its delayed
 * main-thread handler: pulling down reloads page 1 and pulling up runs the load-more step.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.widget.ListView;

import com.cyrodor.chuangyebao.view.refreshview.PullToRefreshBase;

class PullRefreshListener implements com.cyrodor.chuangyebao.view.refreshview.PullToRefreshBase.OnRefreshListener2<ListView>{

	private final QuestionFragmentDemo owner;

	PullRefreshListener(QuestionFragmentDemo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		owner.loadNews();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		owner.loadMore();
	}
}
