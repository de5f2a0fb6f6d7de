/*
 * Camera choice of the photo-source dialog: dismisses the dialog, then calls the activity's
 * takePhoto.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.view.SelectHeadCustomAlertDialog;

/**
 * 选图片对话框的“拍照”：关掉对话框再拍照
 */
public class PhotoPositiveListener implements View.OnClickListener {
	final WritePostActivity activity;
	private final SelectHeadCustomAlertDialog dialog;

	public PhotoPositiveListener(WritePostActivity activity, SelectHeadCustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the camera starts, so it does not stay open.
		dialog.dismiss();
		activity.takePhoto();	}
}
