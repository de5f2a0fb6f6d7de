/*
 * Shows a course directory list on a light background with refresh disabled, passing the directory
 * id from argument p0 to the presenter through getTopicType.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.CourseDirectoryContract;

public class CourseDirectoryFragment extends BaseRefreshFragment<CourseDirectoryContract.CourseDirectoryPresenter> implements CourseDirectoryContract.CourseDirectoryView {

    private int directoryId;

    public static CourseDirectoryFragment newInstance(Object... ps) {
        CourseDirectoryFragment fragment = new CourseDirectoryFragment();
        fragment.setArguments(buildArguments(ps));
        return fragment;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        rootView.setBackgroundColor(ContextCompat.getColor(mActivity.getApplicationContext(), R.color.colorLight));
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        // The value is -1 when no id was passed, and saved state takes priority over the
        // arguments.
        directoryId = bundle.getInt("p0", -1);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", directoryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getTopicType() {
        // The directory id serves as the topic type, so it is -1 when none was given.
        return directoryId;
    }
}
