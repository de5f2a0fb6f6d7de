/*
 * Shows a recycler list of projects as the view half of a project-index contract. Five values
 * (position, status, a ProjectIndex, a keyword string and a BusinessBean) are read in initView
 * from the arguments or, after recreation, from saved state, and onSaveInstanceState writes them
 * back under the same p0 to p4 keys. initPresenter binds the presenter to this view, which then
 * hands those values out through its getters.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.ProjectIndexContract;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.bean.ProjectIndex;

public class UserProjectIndexFragment extends BaseRecyclerFragment<ProjectIndexContract.ProjectIndexPresenter> implements ProjectIndexContract.ProjectIndexView {
    private int position, status;
    private String keyword;
    private ProjectIndex projectIndex;
    private BusinessBean businessBean;

    public static UserProjectIndexFragment newInstance(Object... objects) {
        UserProjectIndexFragment fragment = new UserProjectIndexFragment();
        fragment.setArguments(buildArguments(objects));
        return fragment;
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public void initView(View rootView, final Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // A fresh fragment reads keys p0 to p4 from its arguments; missing ints default to 0, and
        // missing objects or strings come back as null.
        if (savedInstanceState == null) {
            position = getArguments().getInt("p0", 0);
            status = getArguments().getInt("p1", 0);
            projectIndex = (ProjectIndex) getArguments().getSerializable("p2");
            keyword = getArguments().getString("p3");
            businessBean = (BusinessBean) getArguments().getSerializable("p4");
        } else {
            position = savedInstanceState.getInt("p0", 0);
            status = savedInstanceState.getInt("p1", 0);
            projectIndex = (ProjectIndex) savedInstanceState.getSerializable("p2");
            keyword = savedInstanceState.getString("p3");
            businessBean = (BusinessBean) savedInstanceState.getSerializable("p4");
        }
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null)
            mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", position);
        outState.putInt("p1", status);
        outState.putSerializable("p2", projectIndex);
        outState.putString("p3", keyword);
        outState.putSerializable("p4", businessBean);
        super.onSaveInstanceState(outState);
    }

    /**
     * The getters rename the stored fields for the contract: position is served as the request id,
     * status as the view type, and keyword as the project id.
     */
    @Override
    public int getRequestId() {
        return position;
    }

    @Override
    public int getViewType() {
        return status;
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
}
