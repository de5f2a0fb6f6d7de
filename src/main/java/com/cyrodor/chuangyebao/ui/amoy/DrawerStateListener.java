/*
 * Only opening the drawer is handled: the filter list hides and resetFilterColors runs. Closing,
 * sliding and state changes keep SimpleDrawerListener's empty defaults.
 */
package com.cyrodor.chuangyebao.ui.amoy;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 打开行业侧栏时收起筛选列表，两个筛选按钮恢复原色
 */
public class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
	private final OpportunitiesActivity activity;

	public DrawerStateListener(OpportunitiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.filterList.setVisibility(View.GONE);
		activity.resetFilterColors();
	}
}
