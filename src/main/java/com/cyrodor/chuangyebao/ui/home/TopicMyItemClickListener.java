/*
 * Adds nothing to OpenTopicListener; it only passes TopicActivity to it.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 点话题打开话题详情
 */
public class TopicMyItemClickListener extends OpenTopicListener {

	public TopicMyItemClickListener(TopicActivity activity) {
		super(activity);
	}
}
