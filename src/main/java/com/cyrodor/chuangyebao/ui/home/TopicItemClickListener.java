/*
 * Adds nothing to OpenTopicListener; it only passes TopicClassActivity to it.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 点话题打开话题详情
 */
public class TopicItemClickListener extends OpenTopicListener {

	public TopicItemClickListener(TopicClassActivity activity) {
		super(activity);
	}
}
