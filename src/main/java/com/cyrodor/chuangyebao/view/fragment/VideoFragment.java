/*
 * Shows a paged, refreshable video feed for a Recommend presenter and ties playback to lifecycle
 * and bus events. Two flags, whether its main tab is selected and whether it is visible to the
 * user, are updated from tab-change events and visibility hints; the presenter reads them back
 * through getListType and isVisibleToUser. A hint bar above the list shows either a tappable "new
 * videos" prompt that triggers a refresh, or a plain message that hides itself after two seconds.
 * The feed type from key p1 selects the page name and is returned by getMode.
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
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;

public class VideoFragment extends BaseRefreshFragment<Recommend.RecommendPresenter> implements Recommend.RecommendView {

    /**
     * Flipped only by rxMainTabChange, and only on an actual change, so the presenter gets one
     * pause or resume per switch.
     */
    private boolean tabSelected = true;//fragment是否在 首页 tabMain中被选中的
    private boolean userVisible = false;

    private TextView hintView;
    /**
     * The pending auto-hide for a plain message, kept so a newer tip can cancel it.
     */
    private Runnable hideHintTask;

    /**
     * Defaults to -1 when missing; -1, -2 and 1234567 each get their own page name.
     */
    private int feedType;
    /**
     * Compared with the numeric id of every "MainTabChange" event to decide whether this feed's
     * tab is active.
     */
    private int tabIndex;

    public static VideoFragment newInstance(Object... args) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt("p0", 0);
            feedType = savedInstanceState.getInt("p1", -1);
        } else {
            tabIndex = getArguments().getInt("p0", 0);
            feedType = getArguments().getInt("p1", -1);
        }
        // Sets the base class's paging fields for this feed.
        pageSize = 6;
        pageStep = 3;
        // Must run before any showTip call, since showTip uses hintView without a null check.
        hintView = (TextView) getView(R.id.common_refresh_hint);
    }

    //累计新视频数，达到3个时提示刷新
    @Subscribe(tags = {@Tag("UserRefreshVideo")}, thread = ThreadMode.MAIN_THREAD)
    public void refreshData(String id) {
        // The count is persisted, so it keeps growing across events: the third event writes 3 and
        // shows "有3个新视频，点击刷新", and each later event updates the number.
        int count = SharedUtils.getInt("UserRefreshVideo", 0) + 1;
        SharedUtils.put("UserRefreshVideo", count);

        if (count >= 3) {
            showTip("有" + count + "个新视频，点击刷新", true);
        }
    }

    //底部导航中选中item回到顶部rxbus
    @Subscribe(tags = {@Tag("TabClickBackTop")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String id) {
        // Only id "2" applies to this fragment; other ids are left to other tabs.
        if (mPresenter != null && id.equals("2")) {//底导导航第3个为视频
            scrollToTop();
        }
    }

    //用户网络状态改变rxbus
    @Subscribe(tags = {@Tag("android.net.conn.CONNECTIVITY_CHANGE")},
            thread = ThreadMode.MAIN_THREAD)
    public void netwotkChange(String isNetAvailable) {
        Logger.e("收到网络改变广播");
        if (mPresenter != null) {
            // The event's own string is ignored; connectivity is checked again through NetUtils at
            // the moment the event arrives.
            mPresenter.onNetworkChanged(NetUtils.isConnected());
        }
    }

    //首页 tabMain，选中切换 rxbus
    @Subscribe(tags = {@Tag("MainTabChange")}, thread = ThreadMode.MAIN_THREAD)
    public void rxMainTabChange(String id) {
        Logger.e("rxMainTabChange：" + id);

        // For example, with tabIndex 1: event "1" while deselected resumes playback, and a later
        // "0" pauses it. A repeated "0" does nothing because tabSelected is already false.
        if (Integer.parseInt(id) == tabIndex) {
            if (!tabSelected) {
                tabSelected = true;

                if (mPresenter != null) {
                    mPresenter.resumePlayback();
                }
            }
        } else {
            if (tabSelected) {
                tabSelected = false;
                if (mPresenter != null) {
                    mPresenter.pausePlayback();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_refresh_hint) {
            // Hides the prompt before refreshing, so the prompt does not stay up during the
            // reload.
            showTip(null, false);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation handling is passed on only while this feed is both the selected main tab and
        // visible to the user.
        if(tabSelected && userVisible) {
            mPresenter.handleScreenOrientation(newConfig);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);
        // Stored before notifying the presenter so isVisibleToUser() already reflects the new
        // state.
        userVisible = isVisibleToUser;
        if (mPresenter != null) {
            mPresenter.onVisibilityChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with a non-null result Intent is passed on; other results stop
        // at the superclass.
        if (requestCode == 10000 && mPresenter != null && data != null) {
            //结果传递给presenter处理
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", tabIndex);
        outState.putInt("p1", feedType);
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
            // Resumes before super.onResume() and, in onPause, pauses before super.onPause(), so
            // playback follows the fragment's active state.
            mPresenter.resumePlayback();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.e("onPause");
        if (mPresenter != null) {
            mPresenter.pausePlayback();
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
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_hint_recycler_refresh;
    }

    @Override
    public String getPageName() {
        // With no feed type supplied, the default -1 yields "视频"; any unlisted value falls through
        // to the user-profile name.
        if (feedType == -1) {
            return "视频";
        } else if (feedType == -2) {
            return "创业故事_视频";
        } else if (feedType == 1234567) {
            return "创业万里行_视频";
        }
        return "视频（用户主页）";
    }

    @Override
    public int getMode() {
        return feedType;
    }

    @Override
    public boolean getListType() {
        return tabSelected;
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisible;
    }


    @Override
    public void showTip(String tip, boolean showRefresh) {
        // Cancelling first means an earlier two-second timer cannot hide a tip shown after it.
        hintView.removeCallbacks(hideHintTask);
        if (TextUtils.isEmpty(tip)) {
            hintView.setVisibility(View.GONE);
        } else {
            if (showRefresh) {
                //可刷新的情况下添加事件
                hintView.setOnClickListener(this);
                Drawable drawable = getResources().getDrawable(R.drawable.refresh_tips);
                // Bounds are set by hand because setCompoundDrawables does not size the drawable
                // itself.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                hintView.setCompoundDrawables(drawable, null, null, null);
            } else {
                hintView.setOnClickListener(null);
                hintView.setCompoundDrawables(null, null, null, null);

                // Plain messages clear the click listener and icon left by a refreshable tip, then
                // hide after 2000 ms unless a newer tip cancels them.
                hintView.postDelayed(hideHintTask = new Runnable() {
                    @Override
                    public void run() {
                        hintView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
            hintView.setText(tip);
            hintView.setVisibility(View.VISIBLE);
        }
    }

}
