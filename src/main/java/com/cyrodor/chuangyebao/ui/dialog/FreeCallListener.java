/*
 * The default onFreeCallComplete forwards the number, so a host only has to implement
 * submitFreeCall.
 */
package com.cyrodor.chuangyebao.ui.dialog;

import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment;

/**
 * 免费通话对话框填好的号码交给宿主页面的 submitFreeCall
 */
public interface FreeCallListener extends FreeCallDialogFragment.FreeCallListener {

	void submitFreeCall(String phone);

	@Override
	default void onFreeCallComplete(String phone) {
		submitFreeCall(phone);
	}
}
