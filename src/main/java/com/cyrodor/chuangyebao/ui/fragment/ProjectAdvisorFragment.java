/*
 * Only builds the fragment with the project id in its arguments under "PROJECT_ID"; all loading
 * and display are inherited.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.os.Bundle;

/**
 * 项目的咨询问答，同 {@link ProjectAskFragment}
 */
public class ProjectAdvisorFragment extends ProjectAskFragment {

    public static ProjectAdvisorFragment newInstance(String projectId) {
        ProjectAdvisorFragment fragment = new ProjectAdvisorFragment();
        Bundle args = new Bundle();
        args.putString("PROJECT_ID", projectId);
        fragment.setArguments(args);
        return fragment;
    }
}
