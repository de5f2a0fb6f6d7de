/*
 * Hides the post editor's bottom bar as soon as the title field is touched.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * 在标题框里操作时收起插图片的底栏（图片只插进正文）
 */
public class TitleTouchListener implements View.OnTouchListener {
	private final WritePostActivity activity;

	public TitleTouchListener(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.bottomBar.setVisibility(View.GONE);
		// Returning false leaves the event unconsumed, so the field still takes focus and places
		// its cursor.
		return false;
	}
}
