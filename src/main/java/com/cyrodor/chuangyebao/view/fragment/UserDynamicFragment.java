/*
 * Hosts a refreshable user-activity feed driven by a FollowContract3 presenter. An integer from
 * argument or saved-state key p0 is exposed to the presenter as getUserId. Visibility changes are
 * stored and reported to the presenter, which reads them back through isVisibleToUser, and
 * playback is paused before the fragment itself pauses.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.FollowContract3;

import org.lorsanex.footstone.log.Logger;

/**
 * 用户动态Fragment
 */
public class UserDynamicFragment extends BaseRefreshFragment<FollowContract3.FollowPresenter> implements FollowContract3.FollowView {
    /**
     * Nothing in this class changes it, so getListType always returns true.
     */
    private boolean tabSelected = true;//fragment是否在 首页 tabMain中被选中的
    private boolean userVisible = false;

    /**
     * Read from key p0 with a default of 0, and returned unchanged by getUserId.
     */
    private int userType;

    public static UserDynamicFragment newInstance(Object... args) {
        UserDynamicFragment fragment = new UserDynamicFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        if (savedInstanceState == null) {
            userType = getArguments().getInt("p0", 0);
        } else {
            userType = savedInstanceState.getInt("p0", 0);
        }
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);
        // Stored before the presenter is told, so a presenter that calls isVisibleToUser() during
        // onVisibilityChanged sees the new value.
        userVisible = isVisibleToUser;
        if (mPresenter != null) {
            mPresenter.onVisibilityChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key initView reads, so a recreated fragment keeps the value instead
        // of falling back to the argument.
        outState.putInt("p0", userType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        if (mPresenter != null) {
            // Playback is paused before super.onPause(), so it stops while the fragment is still
            // fully active.
            mPresenter.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public int getUserId() {
        return userType;
    }

    @Override
    public boolean getListType() {
        return tabSelected;
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisible;
    }

}
