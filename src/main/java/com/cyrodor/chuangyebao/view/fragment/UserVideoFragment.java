/*
 * Shows a paged video list in a pull-to-refresh recycler and keeps playback in step with tab
 * selection, visibility and the lifecycle by telling the presenter to resume or pause. Bus events
 * count pending new videos, scroll back to the top when the tab is clicked again, report network
 * changes and track which main tab is selected. A hint bar above the list shows either a clickable
 * refresh prompt that stays until it is dismissed, or a plain message that hides after two
 * seconds. tabIndex and videoType come from the arguments or from saved state, and videoType also
 * picks the page name and whether statistics are recorded.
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
import com.cyrodor.chuangyebao.presenter.VideoListContract4;

import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;

public class UserVideoFragment extends RefreshFragment<VideoListContract4.VideoListPresenter>
        implements VideoListContract4.VideoListView {

    /**
     * The main tab position this fragment belongs to, compared against MainTabChange events.
     */
    private int tabIndex;
    /**
     * Channel of videos shown; -1 is used when it is absent, and -1, -2 and 1234567 each select
     * their own page name.
     */
    private int videoType;
    private TextView refreshHintView;
    private Runnable hideHintTask;
    /**
     * Starts true, so the fragment counts as being on the selected tab until a MainTabChange event
     * says otherwise.
     */
    private boolean tabSelected = true;
    /**
     * Holds the last setUserVisibleHint value and is reported to the presenter through
     * isFragmentResumed.
     */
    private boolean userVisible = false;

    public static UserVideoFragment newInstance(Object... params) {
        UserVideoFragment fragment = new UserVideoFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_hint_recycler_refresh;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state takes priority over arguments so the values survive recreation; the keys
            // match onSaveInstanceState.
            tabIndex = savedInstanceState.getInt("p0", 0);
            videoType = savedInstanceState.getInt("p1", -1);
        } else {
            tabIndex = getArguments().getInt("p0", 0);
            videoType = getArguments().getInt("p1", -1);
        }

        // Smaller pages than the base class defaults of 20 and 10.
        pageSize = 6;
        pageStep = 3;
        refreshHintView = (TextView) getView(R.id.common_refresh_hint);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Subscribe(tags = {@Tag("UserRefreshVideo")}, thread = ThreadMode.MAIN_THREAD)
    public void refreshData(String tab) {
        // The count is kept in SharedUtils across events, and the hint appears only from the third
        // event on; for example, the third call stores 3 and shows "有3个新视频，点击刷新".
        int num = SharedUtils.getInt("UserRefreshVideo", 0) + 1;
        SharedUtils.put("UserRefreshVideo", num);
        if (num >= 3) {
            showToast("有" + num + "个新视频，点击刷新", true);
        }
    }

    @Subscribe(tags = {@Tag("TabClickBackTop")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String index) {
        // Reacts only when the clicked tab index is "2".
        if (mPresenter != null && index.equals("2")) {
            scrollToTop();
        }
    }

    @Subscribe(tags = {@Tag("android.net.conn.CONNECTIVITY_CHANGE")}, thread = ThreadMode.MAIN_THREAD)
    public void netwotkChange(String tag) {
        Logger.e("收到网络改变广播");
        if (mPresenter != null) {
            mPresenter.onNetworkChanged(NetUtils.isConnected());
        }
    }

    @Subscribe(tags = {@Tag("MainTabChange")}, thread = ThreadMode.MAIN_THREAD)
    public void rxMainTabChange(String index) {
        Logger.e("rxMainTabChange：" + index);
        // Integer.parseInt throws NumberFormatException if the index is not numeric.
        if (Integer.parseInt(index) == tabIndex) {
            // Only a change of selection reaches the presenter, so repeated events for the same
            // tab do not resume or pause twice.
            if (!tabSelected) {
                tabSelected = true;
                if (mPresenter != null) {
                    mPresenter.autoResume();
                }
            }
        } else {
            if (tabSelected) {
                tabSelected = false;
                if (mPresenter != null) {
                    mPresenter.autoPause();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The hint is clickable only in refresh mode, because showToast sets this fragment as its
        // listener only then; a click hides the hint and calls autoRefresh on the refresh view.
        if (v.getId() == R.id.common_refresh_hint) {
            showToast(null, false);
            refreshView.autoRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes are passed on only when this fragment is both on the selected tab
        // and visible to the user.
        if (tabSelected && userVisible) {
            mPresenter.handleOrientationChange(newConfig);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (mPresenter != null) {
            // The presenter reads the new flag through isFragmentResumed, so the field is set
            // before this call.
            mPresenter.resumeOrPauseByVisibility();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 is handled, and results without data are ignored.
        if (requestCode == 10000 && mPresenter != null && data != null) {
            mPresenter.onPlayerResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that initView reads back.
        outState.putInt("p0", tabIndex);
        outState.putInt("p1", videoType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.e("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        if (mPresenter != null) {
            // Playback resumes before the framework's onResume runs, and pauses before its onPause
            // runs.
            mPresenter.autoResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.e("onPause");
        if (mPresenter != null) {
            mPresenter.autoPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.e("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.e("onDestroy");
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        if (videoType == -1) {
            return "视频";
        } else if (videoType == -2) {
            return "创业故事_视频";
        } else if (videoType == 1234567) {
            return "创业万里行_视频";
        } else {
            return "视频（用户主页）";
        }
    }

    @Override
    public boolean isStatEnabled() {
        // Statistics are recorded only for the default channel.
        return videoType == -1;
    }

    @Override
    public int getChannelId() {
        return videoType;
    }

    @Override
    public boolean isItemVisible() {
        return tabSelected;
    }

    @Override
    public boolean isFragmentResumed() {
        return userVisible;
    }

    @Override
    public void showToast(String toast, boolean refresh) {
        // Any pending auto-hide is cancelled first, so an older timer cannot hide a newer message.
        refreshHintView.removeCallbacks(hideHintTask);
        // A null or empty text just hides the bar.
        if (TextUtils.isEmpty(toast)) {
            refreshHintView.setVisibility(View.GONE);
        } else {
            if (refresh) {
                refreshHintView.setOnClickListener(this);
                Drawable drawable = getResources().getDrawable(R.drawable.refresh_tips);
                // setCompoundDrawables uses the drawable's bounds, so they are set here to its
                // minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                refreshHintView.setCompoundDrawables(drawable, null, null, null);
            } else {
                refreshHintView.setOnClickListener(null);
                refreshHintView.setCompoundDrawables(null, null, null, null);
                // Plain hints disappear on their own after two seconds
                refreshHintView.postDelayed(hideHintTask = new Runnable() {
                    @Override
                    public void run() {
                        refreshHintView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
            refreshHintView.setText(toast);
            refreshHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showShareResult(String shareId, int methodId, String shareTxt, boolean result) {
        // The first argument is fixed to "0" for every share made from this list.
        shareToPlatform("0", shareId, methodId, shareTxt, result);
    }
}
