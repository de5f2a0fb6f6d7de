/*
 * Binds ProjectPageCallback to the footprint screen: page 1 stores the new adapter in the activity
 * and sets it on the list view, later pages use the stored adapter, and a failed later page rolls
 * the activity's page number back.
 */
package com.cyrodor.chuangyebao.ui.me;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;

/**
 * 足迹的一页项目
 */
class FootprintListCallback extends ProjectPageCallback {
    final FootprintActivity activity;

    FootprintListCallback(FootprintActivity activity, int page, boolean show) {
        super(activity, activity.refreshView, activity.projectList, page, show);
        this.activity = activity;
    }

    @Override
    void setAdapter(ProjectListAdapter adapter) {
        activity.adapter = adapter;
        activity.listView.setAdapter(adapter);
    }

    @Override
    ProjectListAdapter getAdapter() {
        return activity.adapter;
    }

    @Override
    void setPage(int page) {
        activity.page = page;
    }
}
