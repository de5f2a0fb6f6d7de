/*
 * Shows each project's project_name on a single line. hasSubtitle stays false, so TextListAdapter
 * inflates simple_list_item_1 and never reads text2.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;

import java.util.List;

/**
 * 项目格子：项目名
 */
public class ProjectGridAdapter extends TextListAdapter<ProjectItemInfo> {

	public ProjectGridAdapter(Context context, List<ProjectItemInfo> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getTitle(ProjectItemInfo item) {
		return item.getProject_name();
	}
}
