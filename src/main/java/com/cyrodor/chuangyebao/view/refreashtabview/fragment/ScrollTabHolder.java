/*
 * Scroll callbacks between tab fragments and a holder, where pagerPosition carries the sending
 * tab's id, as ListScrollListener passes getFragmentId.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	
	public void adjustScroll(int scrollHeight);

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);

	public void onHeaderScroll(boolean headerIsVisible, int scrollHeight, int pagerPosition);
}
