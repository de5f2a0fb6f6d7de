/*
 * Binds OpportunitiesActivity's refresh view, project list view and projects list to the shared
 * page callback. onFirstPage sets the activity's page counter back to 1.
 */
package com.cyrodor.chuangyebao.ui.amoy;

import com.cyrodor.chuangyebao.ui.ProjectPageCallback;

/**
 * 创业机会的项目列表应答
 */
public class ProjectListCallback extends ProjectPageCallback {
	private final OpportunitiesActivity screen;

	public ProjectListCallback(OpportunitiesActivity activity, int page, boolean enableProgress) {
		super(activity, activity.pullRefreshView, activity.projectList, activity.projects, page, enableProgress);
		this.screen = activity;
	}

	@Override
	protected void onFirstPage() {
		// This keeps the activity's counter in step whenever a first-page reply arrives.
		screen.page = 1;
	}
}
