/*
 * Reuses the free-call callback's success handling, then sets RESULT_OK on the writing screen and
 * closes it through AppManager, so the screen that opened it receives the result.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;

import com.cyrodor.chuangyebao.core.AppManager;

/**
 * 发帖的应答：收起提示框；成功时提示 errmsg，回给打开它的页面 RESULT_OK（话题详情据此刷新）并关闭
 */
public class ArticleSubmitCallback extends FreeCallCallback {

	public ArticleSubmitCallback(WritePostActivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		activity.setResult(Activity.RESULT_OK);
		AppManager.getInstance().finishActivity(activity);
	}
}
