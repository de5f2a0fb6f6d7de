/*
 * Gives a refreshable list presenter a user type and a list mode, read from keys p0 and p1 and
 * kept across recreation; it does not use the event bus.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.UserLevelContract;

public class TabPageFragment extends RefreshFragment<UserLevelContract.UserLevelPresenter> implements UserLevelContract.UserLevelView{
    private int type;
    private int subType;

    public static TabPageFragment newInstance(Object... params) {
        TabPageFragment fragment = new TabPageFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Saved state is used only when it holds p0; otherwise the arguments supply the values,
        // with 0 and -1 as defaults for missing keys.
        if (savedInstanceState != null && savedInstanceState.containsKey("p0")){
            type = savedInstanceState.getInt("p0", 0);
            subType = savedInstanceState.getInt("p1", -1);
        }else {
            type = getArguments().getInt("p0", 0);
            subType = getArguments().getInt("p1", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Putting the keys after the super call still stores them in the same outState bundle that
        // initView later reads.
        super.onSaveInstanceState(outState);
        outState.putInt("p0", type);
        outState.putInt("p1", subType);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null){
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public int getUserType(){
        return type;
    }

    @Override
    public int getListMode(){
        return subType;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }
}
