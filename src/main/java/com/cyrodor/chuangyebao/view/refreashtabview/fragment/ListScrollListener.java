/*
 * Relays scroll events of the question list to the fragment's ScrollTabHolder, tagging each event
 * with the fragment id as the pager position; scroll-state changes are ignored.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

	private final QuestionFragmentDemo owner;

	ListScrollListener(QuestionFragmentDemo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The holder stays null until setScrollTabHolder is called, so events are dropped until
		// then.
		if (owner.scrollTabHolder != null) {
			owner.scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, owner.getFragmentId());
		}
	}
}
