/*
 * Adds each selected image path to the shared Bimp.drr list, then finishes the album activity.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.adapter.ImageGridAdapter;
import com.cyrodor.chuangyebao.album.model.ImageItem;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.view.Bimp;

/**
 * 完成：选上的图片路径加进发帖已选的图片，关闭相册
 */
public class ImageGridDoneClickListener implements View.OnClickListener {
	private final ImageGridActivity activity;

	public ImageGridDoneClickListener(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (ImageItem item : activity.imageList) {
			// Keeps the list no longer than ImageGridAdapter.MAX and skips paths already in it. If
			// drr already holds MAX - 1 paths, only the first new selection is added.
			if (item.isSelected && Bimp.drr.size() < ImageGridAdapter.MAX && !Bimp.drr.contains(item.imagePath)) {
				Bimp.drr.add(item.imagePath);
			}
		}
		AppManager.getInstance().finishActivity(activity);
	}
}
