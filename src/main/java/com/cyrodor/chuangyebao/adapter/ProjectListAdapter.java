/*
 * Two-line project list: the project name on the first line and its summary on the second.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;

import java.util.List;

/**
 * 项目列表：项目名和简介
 */
public class ProjectListAdapter extends TextListAdapter<ProjectItemInfo> {

	public ProjectListAdapter(Context context, List<ProjectItemInfo> list) {
		super(context, list);
	}

	@Override
	protected boolean hasSubtitle() {
		return true;
	}

	@Override
	protected CharSequence getTitle(ProjectItemInfo item) {
		return item.getProject_name();
	}

	@Override
	protected CharSequence getSubtitle(ProjectItemInfo item) {
		return item.getSummary();
	}
}
