/*
 * A refreshable list acting as the view for the item-count contract, configured by one int stored
 * under key p0 in the arguments or saved state. It records whether the user can see it and tells
 * the presenter on each visibility change, asks the presenter to pause playback when paused, and
 * exposes the stored int, a first-load flag that starts true and the visibility flag through its
 * getters.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.ItemCountContract;

public class UserQandaFragment extends BaseRefreshFragment<ItemCountContract.ItemCountPresenter> implements ItemCountContract.ItemCountView {
    private int type;
    private boolean firstLoad = true;
    private boolean visibleToUser = false;

    public static UserQandaFragment newInstance(Object... objects) {
        UserQandaFragment fragment = new UserQandaFragment();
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
        if (savedInstanceState == null) {
            type = getArguments().getInt("p0", 0);
        } else {
            type = savedInstanceState.getInt("p0", 0);
        }
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is updated before the presenter is notified, so isVisibleToUser already returns
        // the new value during onVisibilityChanged; the null check covers hints that arrive before
        // a presenter is set.
        visibleToUser = isVisibleToUser;
        if (mPresenter != null) {
            mPresenter.onVisibilityChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        if (mPresenter != null)
            mPresenter.pausePlayback();
        super.onPause();
    }

    @Override
    public int getItemCount() {
        return type;
    }

    @Override
    public boolean getListType() {
        return firstLoad;
    }

    @Override
    public boolean isVisibleToUser() {
        return visibleToUser;
    }
}
