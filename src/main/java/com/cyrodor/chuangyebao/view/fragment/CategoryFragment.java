/*
 * Holds one integer taken from its arguments under key p0, keeps it across recreation through the
 * saved state, and hands it to the video list presenter as the channel id, with statistics and the
 * event bus switched off.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.VideoListContract2;

public class CategoryFragment extends RefreshFragment<VideoListContract2.VideoListPresenter> implements VideoListContract2.VideoListView {
    private int position = 0;

    public static CategoryFragment newInstance(Object... os) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(buildArguments(os));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (null == savedInstanceState) {
            // First creation reads the id from the arguments; after recreation the bundle written
            // by onSaveInstanceState is used instead, and a missing key gives 0.
            position = getArguments().getInt("p0", 0);
        } else {
            position = savedInstanceState.getInt("p0", 0);
        }
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getChannelId() {
        return position;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public boolean useRxBus() {
        return false;
    }
}
