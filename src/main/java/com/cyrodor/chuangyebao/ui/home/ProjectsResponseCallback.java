/*
 * Paged project callback for RecommendedProductsActivity, wired to its refresh view, list view and
 * item list.
 */
package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.ui.ProjectPageCallback;

/**
 * 精品推荐的项目列表应答
 */
public class ProjectsResponseCallback extends ProjectPageCallback {
	private final RecommendedProductsActivity screen;

	public ProjectsResponseCallback(RecommendedProductsActivity activity, int page, boolean reload) {
		super(activity, activity.refreshView, activity.listView, activity.items, page, reload);
		this.screen = activity;
	}

	@Override
	protected void onFirstPage() {
		// Resets pageNo so later paging counts on from the first page.
		screen.pageNo = 1;
	}
}
