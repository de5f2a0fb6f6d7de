/*
 * Delayed task for TopicActivity: it shows the loading view only when hasCache is still false,
 * which TopicRequestCallback sets on a successful reply.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 首次进入 1 秒后：没有缓存可先看时显示加载视图，等应答填上话题
 */
public class TopicDelayedRefreshRunnable implements Runnable {
	private final TopicActivity activity;

	public TopicDelayedRefreshRunnable(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.hasCache) {
			activity.setUILoadingBegin(View.VISIBLE);
		}
	}
}
