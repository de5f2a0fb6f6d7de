/*
 * Cancel button of the photo-source dialog. It only dismisses the dialog, unlike the camera and
 * gallery listeners.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.view.SelectHeadCustomAlertDialog;

/**
 * 选图片对话框的“取消”：关掉对话框
 */
public class PhotoCancelListener implements View.OnClickListener {
	private final SelectHeadCustomAlertDialog dialog;

	public PhotoCancelListener(WritePostActivity activity, SelectHeadCustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
