/*
 * Follow-list page that reads an integer from argument p0, keeps it across recreation and gives it
 * to the follow presenter as the user id. It records the pager's visibility hint before asking the
 * presenter to refresh, so the presenter sees the current value through isVisibleToUser. Playback
 * is paused on onPause before the base class handles it.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.FollowContract3;

import org.lorsanex.footstone.log.Logger;

public class PagedListFragment extends RefreshFragment<FollowContract3.FollowPresenter> implements FollowContract3.FollowView {
    /**
     * Only set here, so getListType always returns true.
     */
    private boolean active = true;
    private boolean userVisible = false;
    private int position = 0;

    public static PagedListFragment newInstance(Object... os) {
        PagedListFragment fragment = new PagedListFragment();
        fragment.setArguments(buildArguments(os));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (null == savedInstanceState) {
            // Arguments are used on first creation and the saved bundle afterwards; a missing key
            // yields 0.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);
        userVisible = isVisibleToUser;
        // Called for both showing and hiding, so the presenter refreshes on each change once one
        // is attached.
        if (mPresenter != null) mPresenter.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        if (mPresenter != null) mPresenter.pausePlayback();
        super.onPause();
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public int getUserId() {
        return position;
    }

    @Override
    public boolean getListType() {
        return active;
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisible;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }
}
