/*
 * hideLoading takes an item count as a String; hideProgressWithMessage takes a message.
 */
package com.cyrodor.chuangyebao.adapter;

/**
 * 话题分类列表里加入话题时的提示框
 */
public interface LoadingListener {

	void showLoading();

	void hideLoading(String itemCount);

	void hideProgress();

	void hideProgressWithMessage(String message);
}
