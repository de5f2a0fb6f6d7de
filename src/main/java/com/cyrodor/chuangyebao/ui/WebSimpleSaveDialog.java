/*
 * Passes the WebSimpleActivity's adapter and its saveImage and loadQrContent methods to
 * SaveImageDialog's package constructor.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.Context;

/**
 * 同 {@link SaveImageDialog}，用于 WebSimpleActivity
 */
public class WebSimpleSaveDialog extends SaveImageDialog {

	public WebSimpleSaveDialog(Context context, WebSimpleActivity activity, int layoutId) {
		super(context, layoutId, activity.dialogAdapter, activity::saveImage, activity::loadQrContent);
	}
}
