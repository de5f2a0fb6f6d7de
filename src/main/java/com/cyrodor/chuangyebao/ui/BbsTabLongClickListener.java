/*
 * On a long press, switches the tab host to tab index 1 and posts a string event on the default
 * EventBus for subscribers.
 */
package com.cyrodor.chuangyebao.ui;

import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * 长按社区标签：切到社区并通知它重新加载（"clickLongbbs"）
 */
public class BbsTabLongClickListener implements View.OnLongClickListener {
	private final TreasureTabHost host;

	public BbsTabLongClickListener(TreasureTabHost host) {
		this.host = host;
	}

	@Override
	public boolean onLongClick(View v) {
		host.tabHost.setCurrentTab(1);
		EventBus.getDefault().post("clickLongbbs");
		// Returning true consumes the long press.
		return true;
	}
}
