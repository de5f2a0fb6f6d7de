/*
 * Shows a pull-to-refresh list for one category. The category id arrives as argument p0, survives
 * recreation through onSaveInstanceState, and reaches the CourseDirectory presenter through
 * getTopicType. Base analytics are disabled.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.CourseDirectoryContract;

public class CategoryListFragment extends RefreshFragment<CourseDirectoryContract.CourseDirectoryPresenter> implements CourseDirectoryContract.CourseDirectoryView {

    private int categoryId;

    public static CategoryListFragment newInstance(Object... args) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }


    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // Runs after super.initView, which sets up the inherited recyclerView.
        recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity.getApplicationContext(), R.color.colorLight));
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // Gives -1 when no "p0" is stored, and getTopicType then returns -1.
        categoryId = savedInstanceState.getInt("p0", -1);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", categoryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getTopicType() {
        return categoryId;
    }
}
