/*
 * Focuses the write-post title field, then asks the input method to show the soft keyboard for it.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 标题框就绪后弹出键盘
 */
public class DelayedKeyboardRunnable implements Runnable {
	private final WritePostActivity activity;

	public DelayedKeyboardRunnable(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Focus comes first so the keyboard opens on the title field.
		activity.titleEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.titleEditText, 0);
	}
}
