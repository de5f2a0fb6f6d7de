package com.cyrodor.chuangyebao.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSSearchData;
import com.cyrodor.chuangyebao.info.manager.WSSearchListData;

/**
 * Subclassing TypeToken preserves the nested generic type, which Gson needs to create
 * ProjectItemInfo items.
 */
class SearchXiangMuFragment$2
extends TypeToken<WSSearchData<WSSearchListData<ProjectItemInfo>>> {
    final SearchXiangMuFragment fragment;

    SearchXiangMuFragment$2(SearchXiangMuFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
