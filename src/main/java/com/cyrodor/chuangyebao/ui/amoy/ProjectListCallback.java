package com.cyrodor.chuangyebao.ui.amoy;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.ProjectPageCallback;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.List;

/**
 * 创业机会的项目列表应答
 */
public class ProjectListCallback extends ProjectPageCallback {
	private final OpportunitiesActivity screen;

	public ProjectListCallback(OpportunitiesActivity activity, int page, boolean enableProgress) {
		super(activity, page, enableProgress);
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
		return screen.pullRefreshView;
	}

	@Override
	protected List<ProjectItemInfo> items() {
		return screen.projects;
	}

	@Override
	protected ProjectListAdapter adapter() {
		if (screen.projectAdapter == null) {
			screen.projectAdapter = new ProjectListAdapter(screen, screen.projects);
			screen.projectList.setAdapter(screen.projectAdapter);
		}
		return screen.projectAdapter;
	}
}
