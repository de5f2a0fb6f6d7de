/*
 * Only builds the fragment with the project id in its arguments under "PROJECT_ID"; all loading
 * and display are inherited.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.os.Bundle;

/**
 * 项目的展示（案例），同 {@link ProjectShowFragment}
 */
public class ProjectCaseFragment extends ProjectShowFragment {

    public static ProjectCaseFragment newInstance(String projectId) {
        ProjectCaseFragment fragment = new ProjectCaseFragment();
        Bundle args = new Bundle();
        args.putString("PROJECT_ID", projectId);
        fragment.setArguments(args);
        return fragment;
    }
}
