/*
 * Callback for a free-call request that hides the popup progress bar when the request finishes and
 * toasts the errmsg field of a successful JSON response.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 免费通话的应答：收起提示框，成功时提示服务器的 errmsg（出错时 BaseActivity 已提示过）
 */
public class FreeCallCallback extends RequestCallback {
	final BaseActivity activity;

	public FreeCallCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onSuccess(String result) {
		try {
			// optString gives a default when errmsg is missing; malformed JSON throws and is only
			// logged, so no toast appears.
			ToastUtils.show(activity, new JSONObject(result).optString("errmsg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
