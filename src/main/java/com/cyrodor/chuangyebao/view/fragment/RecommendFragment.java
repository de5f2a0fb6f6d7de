/*
 * Recommendation list page that drives the presenter's playback and hot-spot rotation from
 * lifecycle callbacks and main-tab change events, and shows a short hint bar above the list. The
 * active flag records whether the main tab holding this page is selected, and userVisible records
 * the pager hint. The presenter reads both back through getListType and isVisibleToUser. tabIndex,
 * from argument p0, decides which main tab counts as this page's own, the page name, and whether
 * statistics are on.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.Recommend;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class RecommendFragment extends RefreshFragment<Recommend.RecommendPresenter> implements Recommend.RecommendView {
    private boolean active = true;
    private boolean userVisible = false;
    private int tabIndex = 0;
    private TextView hintView;
    /**
     * Posted with a 2000 ms delay by showTip for non-clickable tips, and cancelled whenever a new
     * tip replaces the current one.
     */
    private final Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            hintView.setVisibility(View.GONE);
        }
    };

    public static RecommendFragment newInstance(Object... os) {
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(buildArguments(os));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (null == savedInstanceState) {
            tabIndex = getArguments().getInt("p0", 0);
        } else {
            tabIndex = savedInstanceState.getInt("p0", 0);
        }

        hintView = (TextView) getView(R.id.common_refresh_hint);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) mPresenter.initPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_hint_recycler_refresh;
    }

    @Subscribe(tags = @Tag("MainTabChange"), thread = ThreadMode.MAIN_THREAD)
    public void rxMainTabChange(String flag) {
        Logger.e("rxMainTabChange：" + flag);
        // The flag must be a decimal integer string; parseInt throws NumberFormatException
        // otherwise.
        final int tabId = Integer.parseInt(flag);
        // Index 0 shows on main tab 0, all other indexes on main tab 2
        if ((tabId == 0 && tabIndex == 0) || (tabId == 2 && tabIndex > 0)) {
            // Only a change from inactive to active resumes work, so repeated events for the same
            // tab do nothing. Example: with tabIndex 1, flag "2" reactivates the page, while flag
            // "0" falls to the else branch and pauses it.
            if (!active) {
                active = true;
                if (mPresenter != null) {
                    mPresenter.resumePlayback();
                    mPresenter.startHotSpotRotation();
                }
            }
        } else {
            if (active) {
                active = false;
                if (mPresenter != null) {
                    mPresenter.pausePlayback();
                    mPresenter.stopHotSpotRotation();
                }
            }
        }
    }

    @Subscribe(tags = @Tag("TabClickBackTop"), thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String flag) {
        if (mPresenter != null && flag.equals("0")) {
            scrollToTop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes reach the presenter only while this page's main tab is selected and
        // the pager reports the page visible.
        if (active && userVisible) {
            mPresenter.handleScreenOrientation(newConfig);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);
        userVisible = isVisibleToUser;
        // userVisible is set before the refresh so the presenter reads the new value; this runs
        // for both showing and hiding.
        if (mPresenter != null) mPresenter.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10000 that carry data reach the presenter.
        if (requestCode == 10000 && mPresenter != null && data != null) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        // Playback and rotation restart on every resume whatever the active flag says; onPause
        // stops both again.
        if (mPresenter != null) {
            mPresenter.resumePlayback();
            mPresenter.startHotSpotRotation();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.e("onPause");
        if (mPresenter != null) {
            mPresenter.pausePlayback();
            mPresenter.stopHotSpotRotation();
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", tabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getMode() {
        return tabIndex;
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
    public String getPageName() {
        // 1 and 2 have their own names; 0 and any other value fall back to the home page name.
        switch (tabIndex) {
            case 1:
                return "创业万里行_推荐";
            case 2:
                return "创业故事_推荐";
            default:
                return "推荐（首页）";
        }
    }

    @Override
    public boolean isStatEnabled() {
        // Statistics are collected only for the home variant, tabIndex 0.
        return tabIndex == 0;
    }
    @Override
    public void showTip(String message, boolean clickable) {
        if (TextUtils.isEmpty(message)) {
            hintView.setVisibility(View.GONE);
        } else {
            // Cancels an earlier pending hide so it cannot cut the new tip short.
            hintView.removeCallbacks(hideHintTask);
            if (clickable) {
                // A clickable tip shows the refresh icon, sends clicks to this fragment and gets
                // no timed hide, so it stays until it is replaced or hidden.
                hintView.setOnClickListener(this);
                Drawable drawable = getResources().getDrawable(R.drawable.refresh_tips);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                hintView.setCompoundDrawables(drawable, null, null, null);
            } else {
                hintView.setOnClickListener(null);
                hintView.setCompoundDrawables(null, null, null, null);
                hintView.postDelayed(hideHintTask, 2000L);
            }
            hintView.setText(message);
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
