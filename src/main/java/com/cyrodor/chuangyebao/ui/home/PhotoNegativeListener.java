/*
 * Gallery choice of the photo-source dialog: dismisses the dialog, then calls the activity's
 * pickImage.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.view.SelectHeadCustomAlertDialog;

/**
 * 选图片对话框的“从相册选”：关掉对话框再从相册选
 */
public class PhotoNegativeListener implements View.OnClickListener {
	final WritePostActivity activity;
	private final SelectHeadCustomAlertDialog dialog;

	public PhotoNegativeListener(WritePostActivity activity, SelectHeadCustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the picker starts, so it does not stay open.
		dialog.dismiss();
		activity.pickImage();	}
}
