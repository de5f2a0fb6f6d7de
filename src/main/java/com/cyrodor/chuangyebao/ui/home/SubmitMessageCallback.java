package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.core.AppManager;

/**
 * 留言的应答：收起提示框、提交按钮可再点；成功时提示 errmsg 并关闭留言页
 */
public class SubmitMessageCallback extends FreeCallCallback {

	public SubmitMessageCallback(StayMessageActivity activity) {
		super(activity);
	}

	@Override
	public void onFinished() {
		super.onFinished();
		((StayMessageActivity) activity).commitButton.setEnabled(true);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		AppManager.getInstance().finishActivity(activity);
	}
}
