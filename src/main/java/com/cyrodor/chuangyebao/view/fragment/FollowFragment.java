/*
 * Runs the follow feed, steering its presenter from event-bus messages and fragment lifecycle
 * callbacks. Login changes refresh or reset the list, publishing an article or video refreshes it,
 * and main-tab switches, resume/pause, visibility hints and rotation start, stop or adjust
 * playback. Two flags, tabSelected and userVisible, are updated here and read back by the
 * presenter through getListType and isVisibleToUser. When the list is empty and the user is logged
 * out, a login prompt replaces the list.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.presenter.FollowContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 关注
 */
public class FollowFragment extends BaseRefreshFragment<FollowContract.FollowPresenter> implements FollowContract.FollowView {
    /**
     * True while main tab index 0 is current. It starts true and is updated only by
     * rxMainTabChange.
     */
    private boolean tabSelected = true;
    /**
     * Mirrors the last setUserVisibleHint value. It starts false, so rotation is ignored until a
     * visibility hint of true arrives.
     */
    private boolean userVisible = false;

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
    }

    /**
     * 登录状态改变
     */
    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void rxIsLogin(String data) {
        Logger.e("收到登录状态改变广播：" + data);
        // The event payload is only logged; login state comes from the shared "UserIsLogin" flag,
        // which defaults to false.
        if (SharedUtils.getBoolean("UserIsLogin", false)) {
            if (mPresenter != null) mPresenter.refreshData();
        } else {
            if (mPresenter != null) mPresenter.reset();
        }
    }

    /**
     * 发布文章或视频后刷新
     */
    @Subscribe(tags = {@Tag("/article/article/save"), @Tag("/video/video/save")}, thread = ThreadMode.MAIN_THREAD)
    public void pushArticlOrVideo(String data) {
        if (mPresenter != null) mPresenter.refreshData();
    }

    /**
     * 主页tab切换
     */
    @Subscribe(tags = {@Tag("MainTabChange")}, thread = ThreadMode.MAIN_THREAD)
    public void rxMainTabChange(String data) {
        Logger.e("rxMainTabChange：" + data);
        // The payload is a tab index string, and 0 is this fragment's tab. A non-numeric payload
        // makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(data) == 0) {
            // Only real transitions act. Receiving "2" twice pauses once, and a later "0" resumes
            // once.
            if (!tabSelected) {
                tabSelected = true;
                if (mPresenter != null) mPresenter.resumePlayback();
            }
        } else {
            if (tabSelected) {
                tabSelected = false;
                if (mPresenter != null) mPresenter.pausePlayback();
            }
        }
    }


    /**
     * 跟随屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation reaches the presenter only while this tab is selected and the fragment is
        // visible.
        if (tabSelected && userVisible) {
            mPresenter.handleScreenOrientation(newConfig);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);
        userVisible = isVisibleToUser;
        // The presenter is told on every hint, true or false, and reads the new value through
        // isVisibleToUser.
        if (mPresenter != null) mPresenter.onVisibilityChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with a non-null Intent is forwarded; every other result is
        // dropped here.
        if (requestCode == 10000 && mPresenter != null && data != null) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes on every resume, whatever tabSelected holds.
        if (mPresenter != null) mPresenter.resumePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.pausePlayback();
    }

    @Override
    public void reloadData() {
        // When UserUtils.checkLogin() returns false, the parent reload never runs.
        if (!UserUtils.checkLogin()) {
            return;
        }
        super.reloadData();
    }

    /**
     * 没有数据的展示逻辑
     * 如果用户没有登录：显示登录按钮，使用一个特殊的图片显示
     * 反之，交给父类的逻辑
     */
    @Override
    public void showEmpty(boolean visible) {
        // The login prompt is used only when the list is empty and the shared login flag is false.
        // Hiding refreshLayout leaves the prompt alone on screen.
        if (visible && !SharedUtils.getBoolean("UserIsLogin", false)) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataIcon.setImageResource(R.drawable.nodata_default);
            noDataContent.setText("您还没有登录哦~");
            noDataSubtitle.setVisibility(View.VISIBLE);
            noDataSubtitle.setText("登录");
            noDataSubtitle.setBackgroundResource(R.drawable.shape_3_colortheme);
            noDataSubtitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
            // Dimension values are floats, and the int casts drop any fraction.
            noDataSubtitle.setPadding(
                    (int) getResources().getDimension(R.dimen.dp_24),
                    (int) getResources().getDimension(R.dimen.dp_6),
                    (int) getResources().getDimension(R.dimen.dp_24),
                    (int) getResources().getDimension(R.dimen.dp_6));
            refreshLayout.setVisibility(View.GONE);
        } else {
            // Restores refreshLayout, which the logged-out branch hides, before normal empty
            // handling.
            refreshLayout.setVisibility(View.VISIBLE);
            super.showEmpty(visible);
        }
    }

    @Override
    public boolean getListType() {
        // The presenter reads the tab-selection flag here, the same flag that main-tab events
        // update.
        return tabSelected;
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisible;
    }
}
