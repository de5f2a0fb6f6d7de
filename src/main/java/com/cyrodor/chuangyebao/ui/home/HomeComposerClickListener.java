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
		if (activity.menuOpen) {
			ComposerMenu.close(activity.level1Layout, activity.alphaOutAnim);
		} else {
			ComposerMenu.open(activity.level1Layout, activity.level2Layout, activity.alphaInAnim, activity.slideInAnim);
		}
		activity.menuOpen = !activity.menuOpen;
	}
}
