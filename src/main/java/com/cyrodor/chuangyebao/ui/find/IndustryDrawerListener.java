/*
 * Handles only the open event: the filter list view hides and resetFilterTabs runs. Closing and
 * sliding keep SimpleDrawerListener's empty defaults.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 打开行业侧栏时收起筛选面板，筛选选项卡恢复原色
 */
class IndustryDrawerListener extends DrawerLayout.SimpleDrawerListener {
    final ProjectListActivity activity;

    IndustryDrawerListener(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.filterListView.setVisibility(View.GONE);
        activity.resetFilterTabs();
    }
}
