/*
 * Insert-picture listener that hides the soft keyboard, then shows the photo-source chooser.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点插图片：收起键盘，选拍照或相册
 */
public class PictureClickListener implements View.OnClickListener {
	private final WritePostActivity activity;

	public PictureClickListener(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideTheSoftKeyboard();
		activity.showPhotoChooser();
	}
}
