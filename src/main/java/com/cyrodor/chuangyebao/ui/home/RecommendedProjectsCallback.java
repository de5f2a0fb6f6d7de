package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.ProjectPageCallback;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.List;

/**
 * 为我推荐的项目列表应答
 */
public class RecommendedProjectsCallback extends ProjectPageCallback {
	private final RecommendedForMeActivity screen;

	public RecommendedProjectsCallback(RecommendedForMeActivity activity, int page, boolean showLoading) {
		super(activity, page, showLoading);
		this.screen = activity;
	}

	@Override
	public void onSuccess(String result) {
		if (page == 1) {
			screen.page = 1;
		}
		super.onSuccess(result);
	}

	@Override
	protected PullToRefreshView refreshView() {
		return screen.refreshView;
	}

	@Override
	protected List<ProjectItemInfo> items() {
		return screen.projects;
	}

	@Override
	protected ProjectListAdapter adapter() {
		if (screen.projectAdapter == null) {
			screen.projectAdapter = new ProjectListAdapter(screen, screen.projects);
			screen.resultList.setAdapter(screen.projectAdapter);
		}
		return screen.projectAdapter;
	}
}
