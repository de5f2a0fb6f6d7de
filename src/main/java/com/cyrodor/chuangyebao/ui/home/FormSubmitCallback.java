/*
 * Base callback for form requests. It hides the popup progress bar when the request finishes. On
 * success it hides the form and shows the success view. On failure or no network it hides the form
 * and shows the failed view.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;

/**
 * 提交表单的应答：收起提示框；成功时表单换成成功页，请求失败或没有网络时换成失败页（失败页上可重新提交）
 */
abstract class FormSubmitCallback extends RequestCallback {
	/**
	 * Package-visible so subclasses can reach the activity.
	 */
	final BaseActivity activity;
	private final View form;
	private final View success;
	private final View failed;

	FormSubmitCallback(BaseActivity activity, View form, View success, View failed) {
		this.activity = activity;
		this.form = form;
		this.success = success;
		this.failed = failed;
	}

	@Override
	public void onFinished() {
		activity.setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onSuccess(String result) {
		form.setVisibility(View.GONE);
		success.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNoNetwork() {
		// onFinished is called explicitly so the progress bar also hides on this path, and
		// subclass overrides of it run too.
		onFinished();
		onFailure();
	}

	@Override
	public void onFailure() {
		form.setVisibility(View.GONE);
		failed.setVisibility(View.VISIBLE);
	}
}
