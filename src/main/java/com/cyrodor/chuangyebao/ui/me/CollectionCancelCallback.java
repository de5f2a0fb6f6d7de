/*
 * Binds the shared delete reply to the collection screen: it passes the collection's project list
 * and item, and supplies the activity's adapter for the refresh after removal.
 */
package com.cyrodor.chuangyebao.ui.me;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;

/**
 * 从收藏夹删掉一项或全部
 */
class CollectionCancelCallback extends ProjectCancelCallback {
    final CollectionActivity activity;

    CollectionCancelCallback(CollectionActivity activity, ProjectItemInfo item) {
        super(activity, activity.projectList, item);
        this.activity = activity;
    }

    @Override
    ProjectListAdapter getAdapter() {
        // Read when the reply arrives, so an adapter set after the request was sent is still used.
        return activity.adapter;
    }
}
