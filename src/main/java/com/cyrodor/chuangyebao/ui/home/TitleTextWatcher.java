/*
 * Hides the post editor's bottom bar whenever the title text changes; only afterTextChanged acts,
 * and the other two callbacks are empty because TextWatcher requires them.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入标题时收起插图片的底栏
 */
public class TitleTextWatcher implements TextWatcher {
	private final WritePostActivity activity;

	public TitleTextWatcher(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, so the bar is hidden again each time text changes, even if something
		// else showed it in between.
		activity.bottomBar.setVisibility(View.GONE);
	}
}
