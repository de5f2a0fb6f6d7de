package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点悬浮按钮打开发帖菜单（level1 的遮罩和 level2 的按钮）；level1 为 GONE 时是关着的
 */
public class ComposerClickListener implements View.OnClickListener {
	private final TopicDetalActivity activity;

	public ComposerClickListener(TopicDetalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.level1Layout.getVisibility() == View.GONE) {
			activity.level1Layout.setVisibility(View.VISIBLE);
			activity.level1Layout.startAnimation(activity.menuAlphaIn);
			activity.level2Layout.setVisibility(View.VISIBLE);
			activity.level2Layout.startAnimation(activity.menuOut);
		}
	}
}
