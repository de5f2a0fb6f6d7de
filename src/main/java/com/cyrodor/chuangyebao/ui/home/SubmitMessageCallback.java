/*
 * Message-form callback that adds commit-button handling to the base form swap.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 留言的应答：成功页或失败页代替表单，提交按钮收起（失败页的重新加载会放回表单和按钮）；请求结束时按钮可再点
 */
public class SubmitMessageCallback extends FormSubmitCallback {
	private final StayMessageActivity screen;

	public SubmitMessageCallback(StayMessageActivity activity) {
		super(activity, activity.contentLayout, activity.successLayout, activity.failedLayout);
		this.screen = activity;
	}

	@Override
	public void onFinished() {
		super.onFinished();
		// Enabled again when the request ends; onNoNetwork reaches this override too.
		screen.commitButton.setEnabled(true);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		// The button is hidden along with the form it submits.
		screen.commitButton.setVisibility(View.GONE);
	}

	@Override
	public void onFailure() {
		super.onFailure();
		// Hidden on failure too, since the failed view replaces the form.
		screen.commitButton.setVisibility(View.GONE);
	}
}
