/*
 * Removes the photo now shown in the preview, or clears the whole selection when it is the last
 * one.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.view.Bimp;

/**
 * 删除当前这张；删的是最后一张时清空已选的图片并关闭预览
 */
public class PhotoDeleteClickListener implements View.OnClickListener {
	private final PhotoActivity activity;

	public PhotoDeleteClickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Deleting the only photo left clears the shared Bimp lists, sets Bimp.max to 0 and closes
		// the preview.
		if (activity.views.size() == 1) {
			Bimp.bmp.clear();
			Bimp.drr.clear();
			Bimp.max = 0;
			AppManager.getInstance().finishActivity(activity);
			return;
		}
		int position = activity.currentPosition;
		// The path moves into selectedPaths. Paths, bitmaps and views lose the same index so they
		// stay aligned.
		activity.selectedPaths.add(activity.paths.remove(position));
		activity.bitmaps.remove(position);
		activity.views.remove(position);
		// removeAllViews plus POSITION_NONE in the adapter makes the pager rebuild every page.
		activity.viewPager.removeAllViews();
		activity.adapter.notifyDataSetChanged();
		// Clamps to the last index: deleting index 2 of 3 leaves 2 views, so the position becomes
		// 1.
		activity.currentPosition = Math.min(position, activity.views.size() - 1);
	}
}
