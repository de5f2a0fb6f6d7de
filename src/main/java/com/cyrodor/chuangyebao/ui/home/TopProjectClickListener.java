/*
 * Opens ProjectDetailActivity for the ranking's header project, passing that project under the
 * TAG_PROJECT_INFO extra.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;

/**
 * 点排行榜第一名打开它的项目详情
 */
public class TopProjectClickListener implements View.OnClickListener {
	private final RankingsDetailsActivity activity;

	public TopProjectClickListener(RankingsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A tap while no header project is set does nothing, rather than starting the detail
		// screen without its extra.
		if (activity.headerProject == null) {
			return;
		}
		Intent intent = new Intent(activity, ProjectDetailActivity.class);
		intent.putExtra("TAG_PROJECT_INFO", activity.headerProject);
		activity.startActivity(intent);
	}
}
