/*
 * Adds nothing to OpenTopicListener; it only passes TopicActivity2 to it.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 点话题打开话题详情
 */
public class Topic2MyItemClickListener extends OpenTopicListener {

	public Topic2MyItemClickListener(TopicActivity2 activity) {
		super(activity);
	}
}
