/*
 * Broadcast receiver that switches the project tab host to the tab at the position carried in the
 * intent's "index" extra. A missing extra selects position 0, the first tab.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 action_tab_change 广播时切到它的 index 所指的标签
 */
class TabChangeReceiver extends BroadcastReceiver {
    final ProjectTabHost tabHost;

    TabChangeReceiver(ProjectTabHost tabHost) {
        this.tabHost = tabHost;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tabHost.tabHost.setCurrentTab(intent.getIntExtra("index", 0));
    }
}
