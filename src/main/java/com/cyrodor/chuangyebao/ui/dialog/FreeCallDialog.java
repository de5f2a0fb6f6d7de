/*
 * newInstance stores the project under the PROJECT_INFO argument. Fragment arguments are kept when
 * the system recreates the fragment, unlike constructor parameters.
 */
package com.cyrodor.chuangyebao.ui.dialog;

import android.os.Bundle;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment;

/**
 * 免费通话对话框（{@link FreeCallDialogFragment}），宿主页面实现 {@link FreeCallListener}
 */
public class FreeCallDialog extends FreeCallDialogFragment {

	public static FreeCallDialog newInstance(ProjectItemInfo info) {
		FreeCallDialog dialog = new FreeCallDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROJECT_INFO", info);
		dialog.setArguments(bundle);
		return dialog;
	}
}
