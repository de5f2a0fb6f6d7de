/*
 * Starts EverybodyTalkActivity from TopicActivity with a plain intent that carries no extras.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;


/**
 * “大家说”：打开大家说
 */
public class TopicChatClickListener implements View.OnClickListener {
	private final TopicActivity activity;

	public TopicChatClickListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, EverybodyTalkActivity.class));
	}
}
