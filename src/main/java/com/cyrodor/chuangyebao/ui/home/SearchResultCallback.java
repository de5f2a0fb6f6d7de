/*
 * Paged project callback for search results. It also hides the search history list after a
 * successful response.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.ui.ProjectPageCallback;

/**
 * 项目搜索的结果：结果列表代替搜索历史显示出来
 */
public class SearchResultCallback extends ProjectPageCallback {
	private final ProjectSearchActivity screen;

	public SearchResultCallback(ProjectSearchActivity activity, int page, boolean showLoading) {
		super(activity, activity.refreshView, activity.resultList, activity.projectList, page, showLoading);
		this.screen = activity;
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		// Runs after the base handling, for every successful response whatever the page number.
		screen.searchHistoryList.setVisibility(View.GONE);
	}

	@Override
	protected void onFirstPage() {
		// Resets page so later paging counts on from the first page.
		screen.page = 1;
	}
}
