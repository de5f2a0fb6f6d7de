/*
 * Starts KeyWordSearchActivity from TopicActivity2 when the title bar menu is tapped, with a plain
 * intent that carries no extras.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;

import com.cyrodor.chuangyebao.ui.KeyWordSearchActivity;

/**
 * 标题栏的菜单：打开搜索
 */
public class Topic2MenuClickListener implements View.OnClickListener {
	private final TopicActivity2 activity;

	public Topic2MenuClickListener(TopicActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, KeyWordSearchActivity.class));
	}
}
