/*
 * Binds the shared delete reply to the footprint screen: it passes the footprint project list and
 * item, and supplies the activity's adapter for the refresh after removal.
 */
package com.cyrodor.chuangyebao.ui.me;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;

/**
 * 从足迹删掉一项或全部
 */
class FootprintCancelCallback extends ProjectCancelCallback {
    final FootprintActivity activity;

    FootprintCancelCallback(FootprintActivity activity, ProjectItemInfo item) {
        super(activity, activity.projectList, item);
        this.activity = activity;
    }

    @Override
    ProjectListAdapter getAdapter() {
        // Read when the reply arrives, so an adapter set after the request was sent is still used.
        return activity.adapter;
    }
}
