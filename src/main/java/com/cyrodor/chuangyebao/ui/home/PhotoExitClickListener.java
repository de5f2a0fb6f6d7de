/*
 * Closes the preview without writing its lists to Bimp, unlike the confirm listener.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.core.AppManager;

/**
 * 返回：不保留在这里做的删除
 */
public class PhotoExitClickListener implements View.OnClickListener {
	private final PhotoActivity activity;

	public PhotoExitClickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppManager.getInstance().finishActivity(activity);
	}
}
