/*
 * Opens the compose menu with the activity's views and animations, but only while level1 is GONE.
 * Taps while the menu is open do nothing here.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点悬浮按钮打开发帖菜单（关着时）
 */
public class ComposerClickListener implements View.OnClickListener {
	private final TopicDetalActivity activity;

	public ComposerClickListener(TopicDetalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.level1Layout.getVisibility() == View.GONE) {
			ComposerMenu.open(activity.level1Layout, activity.level2Layout, activity.menuAlphaIn, activity.menuOut);
		}
	}
}
