/*
 * Callbacks a page implements to show and hide progress around a topic join, and to receive the
 * joined topic together with its join id.
 */
package com.cyrodor.chuangyebao.adapter;

import com.cyrodor.chuangyebao.info.InterestTopic;

/**
 * 在热门话题列表里加入话题时，页面显示、收起提示框，加入成功后把话题加进“我的话题”
 */
public interface OnTopicJoinListener {

	void onJoinTopicSuccess(String topicJoinId, InterestTopic interestTopic);

	/** 请求结束（成败都会调用） */
	void hideProgressAfterRequest();

	void showProgress(String message);

	void hideProgress();
}
