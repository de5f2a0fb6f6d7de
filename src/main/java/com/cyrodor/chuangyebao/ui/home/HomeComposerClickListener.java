/*
 * Opens the composer menu when it is closed and closes it when it is open.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点悬浮按钮：菜单关着就打开，开着就关上
 */
public class HomeComposerClickListener implements View.OnClickListener {
	private final HomeActivty activity;

	public HomeComposerClickListener(HomeActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// toggle returns the new state, and it is written back so the next click and the menu item
		// listeners see the same state.
		activity.menuOpen = ComposerMenu.toggle(activity.menuOpen, activity.level1Layout, activity.level2Layout,
				activity.alphaInAnim, activity.alphaOutAnim, activity.slideInAnim);
	}
}
