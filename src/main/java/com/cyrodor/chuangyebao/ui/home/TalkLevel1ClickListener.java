/*
 * Handles a tap on a composer entry: it closes the first menu layer, clears the activity's menu
 * flag, plays the grow animation on the tapped view, and then asks ComposerMenu to open the editor
 * for the talk section.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 图文发帖：收起菜单，打开发帖页；未登录先去登录
 */
public class TalkLevel1ClickListener implements View.OnClickListener {
	private final EverybodyTalkActivity activity;
	/**
	 * When true, the editor opens in question mode; the public constructor passes false and the
	 * package-private one lets the question subclass pass true.
	 */
	private final boolean question;

	public TalkLevel1ClickListener(EverybodyTalkActivity activity) {
		this(activity, false);
	}

	TalkLevel1ClickListener(EverybodyTalkActivity activity, boolean question) {
		this.activity = activity;
		this.question = question;
	}

	@Override
	public void onClick(View v) {
		ComposerMenu.close(activity.level1Layout, activity.alphaOutAnim);
		activity.menuOpen = false;
		activity.startGrowAnimation(v);
		ComposerMenu.openEditor(activity, activity.userInfo, question, "大家说", null, null, 0);
	}
}
