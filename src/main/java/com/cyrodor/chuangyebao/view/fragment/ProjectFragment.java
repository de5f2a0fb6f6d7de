/*
 * Project list page that carries five values from its arguments: two integers, a ProjectIndex, a
 * string and a BusinessBean under keys p0 to p4. It exposes them to the project index presenter
 * through the view getters. The values are read once in initView and written back under the same
 * keys in onSaveInstanceState, so a recreated fragment restores them from the saved bundle instead
 * of the arguments.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.bean.ProjectIndex;
import com.cyrodor.chuangyebao.presenter.ProjectIndexContract;

public class ProjectFragment extends BaseRecyclerFragment<ProjectIndexContract.ProjectIndexPresenter> implements ProjectIndexContract.ProjectIndexView {

    private int category;
    private int position;
    private ProjectIndex projectIndex;
    private String keyword;
    private BusinessBean businessBean;

    public static ProjectFragment newInstance(Object... os) {
        ProjectFragment fragment = new ProjectFragment();
        fragment.setArguments(buildArguments(os));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (null == savedInstanceState) {
            // Key order matters: p0 becomes the request id, p1 the view type and p3 the project
            // id. Absent integers default to 0 and absent objects to null.
            category = getArguments().getInt("p0", 0);
            position = getArguments().getInt("p1", 0);
            // The cast expects whatever is stored under p2 to be a ProjectIndex or null; any other
            // type throws ClassCastException.
            projectIndex = (ProjectIndex) getArguments().getSerializable("p2");
            keyword = getArguments().getString("p3");
            businessBean = (BusinessBean) getArguments().getSerializable("p4");
        } else {
            category = savedInstanceState.getInt("p0", 0);
            position = savedInstanceState.getInt("p1", 0);
            projectIndex = (ProjectIndex) savedInstanceState.getSerializable("p2");
            keyword = savedInstanceState.getString("p3");
            businessBean = (BusinessBean) savedInstanceState.getSerializable("p4");
        }
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", category);
        outState.putInt("p1", position);
        // These keys must match the ones read in initView, or the restored fragment falls back to
        // defaults.
        outState.putSerializable("p2", projectIndex);
        outState.putString("p3", keyword);
        outState.putSerializable("p4", businessBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public int getRequestId() {
        return category;
    }

    @Override
    public int getViewType() {
        return position;
    }

    @Override
    public ProjectIndex getProjectIndex() {
        return projectIndex;
    }

    @Override
    public BusinessBean getBusiness() {
        return businessBean;
    }

    @Override
    public String getProjectId() {
        return keyword;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }
}
