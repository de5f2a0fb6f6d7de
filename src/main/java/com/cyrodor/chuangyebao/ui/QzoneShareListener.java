/*
 * Each of the three outcomes shows one toast from string resources, for success, failure or
 * cancel. The response object and the UiError details are not used.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.Context;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享到 QQ 空间的结果提示
 */
public class QzoneShareListener implements IUiListener {
	/**
	 * Holds the application context instead of the ShareActivity, so the listener keeps no
	 * reference to the activity itself.
	 */
	private final Context context;

	public QzoneShareListener(ShareActivity activity) {
		this.context = activity.getApplicationContext();
	}

	@Override
	public void onComplete(Object response) {
		ToastUtils.showToastRes(context, R.string.errcode_success);
	}

	@Override
	public void onError(UiError error) {
		ToastUtils.showToastRes(context, R.string.errcode_fail);
	}

	@Override
	public void onCancel() {
		ToastUtils.showToastRes(context, R.string.errcode_cancel);
	}
}
