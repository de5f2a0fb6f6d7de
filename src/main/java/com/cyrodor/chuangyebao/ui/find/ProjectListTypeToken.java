/*
 * A named TypeToken subclass, so Gson can read the full generic type WSListData<ProjectItemInfo>
 * at runtime.
 */
package com.cyrodor.chuangyebao.ui.find;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.google.gson.reflect.TypeToken;

/**
 * 项目列表应答的类型，Gson 按它解析出 ProjectItemInfo
 */
class ProjectListTypeToken extends TypeToken<WSListData<ProjectItemInfo>> {
    final RecommendedForMeActivity activity;

    ProjectListTypeToken(RecommendedForMeActivity activity) {
        this.activity = activity;
    }
}
