/*
 * Hosts a followed-content list with playback and tells the presenter when playback should pause
 * or resume. Two flags are shared with the presenter. tabActive is true while the main tab index
 * is 0 and is returned by getListType. userVisibleHint is set by the ViewPager and returned by
 * isVisibleToUser. Playback is paused on leaving the main tab and in onPause, and is resumed here
 * only on returning to tab 0.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.FollowContract2;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class TabPageFragment2 extends RefreshFragment<FollowContract2.FollowPresenter> implements FollowContract2.FollowView {

    /**
     * Starts true, so the first switch away from tab 0 pauses playback.
     */
    private boolean tabActive = true;
    private boolean userVisibleHint = false;

    public static TabPageFragment2 newInstance(Object... args) {
        TabPageFragment2 fragment = new TabPageFragment2();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) mPresenter.initPresenter(this);
    }

    @Subscribe(tags = {@Tag("MainTabChange")}, thread = ThreadMode.MAIN_THREAD)
    public void rxMainTabChange(final String position) {
        Logger.e("rxMainTabChange：" + position);
        // Acts only when the state changes, so repeated events for the same tab don't pause or
        // resume twice; the position must be a numeric string or parseInt throws.
        if (Integer.parseInt(position) == 0) {
            if (!tabActive) {
                tabActive = true;
                if (mPresenter != null) mPresenter.resumePlayback();
            }
        } else {
            if (tabActive) {
                tabActive = false;
                if (mPresenter != null) mPresenter.pausePlayback();
            }
        }
    }

    @Subscribe(tags = {@Tag("TabClickBackTop")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String index) {
        // Only tab index "3" scrolls this list.
        if (mPresenter != null && index.equals("3")) {
            scrollToTop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes reach the presenter only while this page is both on the active main
        // tab and visible in its pager.
        if (tabActive && userVisibleHint) {
            mPresenter.handleScreenOrientation(newConfig);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);
        userVisibleHint = isVisibleToUser;//在ViewPager中Fragment显示或隐藏状态改变回调
        // The presenter is told after the flag is updated, so isVisibleToUser already returns the
        // new value.
        if(mPresenter != null) mPresenter.onVisibilityChanged();//页面选中/滑出通知
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10000 that carry data are passed on.
        if (requestCode == 10000 && mPresenter != null && data != null) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.pausePlayback();
    }

    @Override
    public boolean getListType() {
        return tabActive;
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisibleHint;
    }
}
