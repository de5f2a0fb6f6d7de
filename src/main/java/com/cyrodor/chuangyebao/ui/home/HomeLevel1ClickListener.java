/*
 * Home composer menu item. It closes the menu, plays the grow animation on the tapped view and
 * opens the editor with "首页" as the source.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 图文发帖：收起菜单，打开发帖页；未登录先去登录
 */
public class HomeLevel1ClickListener implements View.OnClickListener {
	private final HomeActivty activity;
	/**
	 * Passed on to openEditor; the home level-2 subclass sets it true.
	 */
	private final boolean question;

	public HomeLevel1ClickListener(HomeActivty activity) {
		this(activity, false);
	}

	HomeLevel1ClickListener(HomeActivty activity, boolean question) {
		this.activity = activity;
		this.question = question;
	}

	@Override
	public void onClick(View v) {
		ComposerMenu.close(activity.level1Layout, activity.alphaOutAnim);
		// Kept in step with the closed menu so the next composer click opens it instead of closing
		// it.
		activity.menuOpen = false;
		activity.startGrowAnimation(v);
		ComposerMenu.openEditor(activity, activity.userInfo, question, "首页", null, null, 0);
	}
}
