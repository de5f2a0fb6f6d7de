/*
 * Shows the bottom bar on any touch in the body editor and stops the outer ScrollView from taking
 * the gesture.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * 在正文编辑器里操作时：显示插图片的底栏，滑动交给编辑器而不是外面的 ScrollView
 */
public class EditorTouchListener implements View.OnTouchListener {
	private final WritePostActivity activity;

	public EditorTouchListener(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.bottomBar.setVisibility(View.VISIBLE);
		activity.scrollView.requestDisallowInterceptTouchEvent(true);
		// False leaves the event unconsumed, so the editor still handles it.
		return false;
	}
}
