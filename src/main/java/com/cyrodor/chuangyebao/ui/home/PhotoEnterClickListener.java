/*
 * Makes the preview's remaining bitmaps and paths the shared Bimp selection, sets Bimp.max to
 * their count and closes the preview.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.view.Bimp;

/**
 * 确定：剩下的图片作为发帖已选的图片
 */
public class PhotoEnterClickListener implements View.OnClickListener {
	private final PhotoActivity activity;

	public PhotoEnterClickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The lists are assigned, not copied, so Bimp and the activity share them from here on.
		Bimp.bmp = activity.bitmaps;
		Bimp.drr = activity.paths;
		Bimp.max = activity.bitmaps.size();
		AppManager.getInstance().finishActivity(activity);
	}
}
