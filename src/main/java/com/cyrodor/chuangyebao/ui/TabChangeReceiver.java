/*
 * Switches the host's tabHost to the index extra of each received broadcast. When the extra is
 * missing, the first tab, index 0, is selected.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 "action_tab_change" 广播时切到 index 指定的标签
 */
public class TabChangeReceiver extends BroadcastReceiver {
	private final TreasureTabHost host;

	public TabChangeReceiver(TreasureTabHost host) {
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		host.tabHost.setCurrentTab(intent.getIntExtra("index", 0));
	}
}
