package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.ui.BaseActivity;

/**
 * 提交表单（私人定制）的应答：收起提示框；成功时提示 errmsg 并关闭页面
 */
public class FindProjectCallback extends FreeCallCallback {

	public FindProjectCallback(PrivateCustomActivity activity) {
		super(activity);
	}

	FindProjectCallback(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		AppManager.getInstance().finishActivity(activity);
	}
}
