/*
 * Writes the number of selected images onto the done button; 3 selected shows 完成(3).
 */
package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.adapter.ImageGridAdapter;

/**
 * 已选张数显示在完成按钮上
 */
public class ImageGridAdapterCallback implements ImageGridAdapter.Callback {
	private final ImageGridActivity activity;

	public ImageGridAdapterCallback(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectedChanged(int count) {
		activity.okButton.setText("完成(" + count + ")");
	}
}
