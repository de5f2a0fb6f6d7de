/*
 * Topic-detail composer item. It closes the menu and plays the grow animation. It then reads the
 * stored user and opens the editor for this topic, with "话题详情" as the source.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.info.UserInfo;

/**
 * 图文发帖：收起菜单，在这个话题里发帖（发完 200 刷新话题）；未登录先去登录
 */
public class Level1ClickListener implements View.OnClickListener {
	final TopicDetalActivity activity;
	private final boolean question;

	public Level1ClickListener(TopicDetalActivity activity) {
		this(activity, false);
	}

	Level1ClickListener(TopicDetalActivity activity, boolean question) {
		this.activity = activity;
		this.question = question;
	}

	@Override
	public void onClick(View v) {
		ComposerMenu.close(activity.level1Layout, activity.menuAlphaOut);
		activity.playGrowAnimation(v);
		// Stays null if the database lookup throws; openEditor receives the value either way.
		UserInfo user = null;
		try {
			user = activity.getDbUtils(activity).findFirst(UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The last argument is 300 when question is true and 200 otherwise.
		ComposerMenu.openEditor(activity, user, question, "话题详情", activity.topicId, activity.topicName,
				question ? 300 : 200);
	}
}
