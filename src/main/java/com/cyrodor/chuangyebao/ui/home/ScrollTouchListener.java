/*
 * Hides the soft keyboard when a finger drags on the outer ScrollView.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动外面的 ScrollView 时收起键盘
 */
public class ScrollTouchListener implements View.OnTouchListener {
	private final WritePostActivity activity;

	public ScrollTouchListener(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only move events count, so a tap alone leaves the keyboard up.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			activity.hideTheSoftKeyboard();
		}
		// False lets the ScrollView still get the event and scroll.
		return false;
	}
}
