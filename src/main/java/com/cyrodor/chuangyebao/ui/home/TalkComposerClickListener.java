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
		if (activity.menuOpen) {
			ComposerMenu.close(activity.level1Layout, activity.alphaOutAnim);
		} else {
			ComposerMenu.open(activity.level1Layout, activity.level2Layout, activity.alphaInAnim, activity.slideInAnim);
		}
		activity.menuOpen = !activity.menuOpen;
	}
}
