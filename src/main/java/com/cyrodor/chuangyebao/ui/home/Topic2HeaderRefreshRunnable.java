/*
 * Pull-down refresh task for TopicActivity2: it requests page 1 of the topics again and passes
 * false so no loading view is shown.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 下拉刷新：重新请求话题（不显示加载视图）
 */
public class Topic2HeaderRefreshRunnable implements Runnable {
	private final TopicActivity2 activity;

	public Topic2HeaderRefreshRunnable(TopicActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestTopics(false, 1);
	}
}
