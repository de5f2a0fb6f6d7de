/*
 * Toggles selection of the tapped grid cell through the activity's adapter.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点图片选上或取消
 */
public class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
	private final ImageGridActivity activity;

	public ImageGridItemClickListener(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The raw grid position goes to toggle; the listener keeps no state of its own.
		activity.adapter.toggle(position);
	}
}
