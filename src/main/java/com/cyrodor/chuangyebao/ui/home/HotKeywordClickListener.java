/*
 * Runs a search for a tapped hot keyword. The keyword comes from the view's tag. It becomes the
 * current search, is saved to history and page 1 is searched.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点热门关键词：填进搜索框，记进历史，搜第 1 页
 */
public class HotKeywordClickListener implements View.OnClickListener {
	private final ProjectSearchActivity activity;

	public HotKeywordClickListener(ProjectSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold a String, or the cast throws.
		String key = (String) v.getTag();
		activity.keyword = key;
		activity.searchInput.setText(key);
		ProjectSearchActivity.saveSearchKeyword(activity, key);
		ProjectSearchActivity.searchProjects(activity, key, 1, true);
	}
}
