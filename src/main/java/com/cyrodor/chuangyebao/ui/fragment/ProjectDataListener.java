/*
 * The overview fragment casts its activity to this interface. isFav tells whether the project is
 * already collected.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;

/**
 * 项目页的概况加载好后，把项目交给页面（分享、留言、提问都用它）
 */
public interface ProjectDataListener {

    void onProjectLoaded(ProjectItemInfo projectInfo, boolean isFav);
}
