/*
 * Toggles the composer menu on the floating button: ComposerMenu.toggle gets the current menuOpen
 * flag, both menu layers and the three animations, and its result is written back to the activity
 * as the new flag.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点悬浮按钮：菜单关着就打开，开着就关上
 */
public class TalkComposerClickListener implements View.OnClickListener {
	private final EverybodyTalkActivity activity;

	public TalkComposerClickListener(EverybodyTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuOpen = ComposerMenu.toggle(activity.menuOpen, activity.level1Layout, activity.level2Layout,
				activity.alphaInAnim, activity.alphaOutAnim, activity.slideInAnim);
	}
}
