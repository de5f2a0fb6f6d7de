/*
 * Adds nothing to OpenTopicListener; it only passes TopicActivity2 to it.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 点话题打开话题详情
 */
public class Topic2HotItemClickListener extends OpenTopicListener {

	public Topic2HotItemClickListener(TopicActivity2 activity) {
		super(activity);
	}
}
