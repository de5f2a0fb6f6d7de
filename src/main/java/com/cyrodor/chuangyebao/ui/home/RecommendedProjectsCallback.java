/*
 * Paged project callback for RecommendedForMeActivity, wired to its refresh view, result list and
 * project list.
 */
package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.ui.ProjectPageCallback;

/**
 * 为我推荐的项目列表应答
 */
public class RecommendedProjectsCallback extends ProjectPageCallback {
	private final RecommendedForMeActivity screen;

	public RecommendedProjectsCallback(RecommendedForMeActivity activity, int page, boolean showLoading) {
		super(activity, activity.refreshView, activity.resultList, activity.projects, page, showLoading);
		this.screen = activity;
	}

	@Override
	protected void onFirstPage() {
		// Resets page so later paging counts on from the first page.
		screen.page = 1;
	}
}
