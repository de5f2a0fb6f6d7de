/*
 * Switches recommended projects to the tapped category. The id comes from the tab's tag, paging
 * resets to 1 and that category's first page loads.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;

/**
 * 点分类标签：换成这个分类（标签的 tag）的推荐项目，从第 1 页加载
 */
public class TabClickListener implements View.OnClickListener {
	private final RecommendedForMeActivity activity;

	public TabClickListener(RecommendedForMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an AmoyCategoryInfo, or the cast throws.
		activity.categoryId = ((AmoyCategoryInfo) v.getTag()).getAmoyCategoryId();
		activity.page = 1;
		RecommendedForMeActivity.loadProjects(activity, true, activity.categoryId, 1);
	}
}
