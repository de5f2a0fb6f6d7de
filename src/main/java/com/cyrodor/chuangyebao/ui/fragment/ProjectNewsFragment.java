/*
 * Factory for callers that know only the project id. It stores that id and an empty project name
 * in the arguments; everything else is inherited.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.os.Bundle;

/**
 * 项目的市场资讯，同 {@link ProjectMarketFragment}；项目名未知时为空
 */
public class ProjectNewsFragment extends ProjectMarketFragment {

    public static ProjectNewsFragment newInstance(String projectId) {
        ProjectNewsFragment fragment = new ProjectNewsFragment();
        Bundle args = new Bundle();
        args.putString("PROJECT_ID", projectId);
        args.putString("PROJECT_NAME", "");
        fragment.setArguments(args);
        return fragment;
    }
}
