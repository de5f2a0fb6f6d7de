package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.ProjectPageCallback;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.List;

/**
 * 项目搜索的结果：结果列表代替搜索历史显示出来
 */
public class SearchResultCallback extends ProjectPageCallback {
	private final ProjectSearchActivity searchActivity;

	public SearchResultCallback(ProjectSearchActivity activity, int page, boolean showLoading) {
		super(activity, page, showLoading);
		this.searchActivity = activity;
	}

	@Override
	public void onSuccess(String result) {
		if (page == 1) {
			searchActivity.page = 1;
		}
		super.onSuccess(result);
		searchActivity.searchHistoryList.setVisibility(View.GONE);
	}

	@Override
	protected PullToRefreshView refreshView() {
		return searchActivity.refreshView;
	}

	@Override
	protected List<ProjectItemInfo> items() {
		return searchActivity.projectList;
	}

	@Override
	protected ProjectListAdapter adapter() {
		if (searchActivity.resultAdapter == null) {
			searchActivity.resultAdapter = new ProjectListAdapter(searchActivity, searchActivity.projectList);
			searchActivity.resultList.setAdapter(searchActivity.resultAdapter);
		}
		return searchActivity.resultAdapter;
	}
}
