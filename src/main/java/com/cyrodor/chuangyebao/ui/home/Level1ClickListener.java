package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;

import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;

/**
 * 图文发帖：收起菜单；未登录先去登录，否则在这个话题里发帖（发完 200 刷新话题）
 */
public class Level1ClickListener implements View.OnClickListener {
	final TopicDetalActivity activity;

	public Level1ClickListener(TopicDetalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.level1Layout.setVisibility(View.GONE);
		activity.level1Layout.startAnimation(activity.menuAlphaOut);
		activity.playGrowAnimation(v);
		UserInfo user = null;
		try {
			user = activity.getDbUtils(activity).findFirst(UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (user == null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else {
			openEditor();
		}
	}

	void openEditor() {
		Intent intent = new Intent(activity, WritePostActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("source", "话题详情");
		intent.putExtra("topic_id", activity.topicId);
		intent.putExtra("topic_name", activity.topicName);
		activity.startActivityForResult(intent, 200);
	}
}
