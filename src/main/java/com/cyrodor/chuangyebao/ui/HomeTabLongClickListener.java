/*
 * On a long press, switches the tab host to tab index 0 and posts a string event on the default
 * EventBus for subscribers.
 */
package com.cyrodor.chuangyebao.ui;

import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * 长按首页标签：切到首页并通知它重新加载（"clickLonghome"）
 */
public class HomeTabLongClickListener implements View.OnLongClickListener {
	private final TreasureTabHost host;

	public HomeTabLongClickListener(TreasureTabHost host) {
		this.host = host;
	}

	@Override
	public boolean onLongClick(View v) {
		host.tabHost.setCurrentTab(0);
		EventBus.getDefault().post("clickLonghome");
		// Returning true consumes the long press.
		return true;
	}
}
