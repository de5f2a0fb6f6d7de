/*
 * Runs the activity's clickSearch when the keyboard's search action fires.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 键盘上的“搜索”同点搜索按钮
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private final ProjectSearchActivity activity;

	public SearchEditorActionListener(ProjectSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.clickSearch(v);
			// True consumes the search action; any other action returns false and gets its default
			// handling.
			return true;
		}
		return false;
	}
}
