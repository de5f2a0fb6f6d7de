/*
 * Clears search history, both the stored copy and the list shown by the adapter.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

/**
 * 点搜索历史的底部：清空搜索历史
 */
public class HistoryFooterClickListener implements View.OnClickListener {
	private final ProjectSearchActivity activity;

	public HistoryFooterClickListener(ProjectSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The stored history is overwritten through the history store.
		activity.getHistoryStore().saveSearchHistory(activity, "");
		// The adapter may not exist yet; the stored history is cleared either way.
		if (activity.historyAdapter != null) {
			activity.historyAdapter.getList().clear();
			activity.historyAdapter.notifyDataSetChanged();
		}
	}
}
