/*
 * Plays a live TV room in a box at the top of a two-tab pager. Playback runs only while two flags
 * are both true: isTabVisible, which tracks "MainTabChange" bus events, and isUserVisible, which
 * tracks the fragment's visibility hint. Whenever either flag turns false, the same three steps
 * run: the presenter's countdown is cancelled, the player auto-pauses and the shared
 * PlaybackManager stops. The presenter hands over the room id through showTvInfo, which starts the
 * player at once. The player's own onStarted callback then undoes that start if the screen is
 * hidden. In landscape the player view moves out of its container into the activity's content
 * view, and it moves back in portrait; playerDetached records which of the two parents holds it.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.DensityUtils;
import com.cyrodor.chuangyebao.common.PlaybackManager;
import com.cyrodor.chuangyebao.contract.BusinessTVContract;
import com.cyrodor.chuangyebao.library.player.TXLivePlayerView;
import com.cyrodor.chuangyebao.library.player.listener.OnPlayerListener;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.ScreenUtils;

public class BusinessTVFragment extends BaseStatisticsFragment<BusinessTVContract.BusinessTVPresenter> implements BusinessTVContract.BusinessTVView {
    public LinearLayout programTab;
    public TextView programText;
    public View tabCursor;
    public LinearLayout historyTab;
    public TextView historyText;
    public FrameLayout containerLayout;
    public ViewPager viewPager;

    /**
     * Selected inner tab: 0 is the program tab and 1 is the history tab. It is saved and restored
     * under "p0".
     */
    private int tabIndex;
    /**
     * Starts true. It turns false on a "MainTabChange" event carrying any index other than 0, and
     * true again on index 0.
     */
    private boolean isTabVisible = true;
    /**
     * Starts false, so nothing resumes until setUserVisibleHint reports the page as visible.
     */
    private boolean isUserVisible = false;
    private TXLivePlayerView playerView;
    /**
     * True while the player sits in the activity's content view instead of containerLayout. It
     * stops the player being moved twice in a row in the same direction.
     */
    private boolean playerDetached;

    private PlaybackManager playbackManager;

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.fragment_businesstv;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state takes priority over the arguments, so a recreated fragment comes back to
            // the tab the user left. Both sources default to 0.
            tabIndex = savedInstanceState.getInt("p0", 0);
        } else {
            tabIndex = getArguments().getInt("p0", 0);
        }
        containerLayout = getView(R.id.ll_container);
        programTab = getView(R.id.ll_businesstv_program);
        programText = getView(R.id.tv_businesstv_program);
        historyTab = getView(R.id.ll_businesstv_history);
        historyText = getView(R.id.tv_businesstv_history);
        tabCursor = getView(R.id.tab_cursor);
        viewPager = getView(R.id.view_pager);

        programTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);

        // Empties the container so that attachPlayer, at the end of this method, adds the player
        // as its only child.
        containerLayout.removeAllViews();
        ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The box height is 0.56 of the screen width. For example, a 1080 px wide screen gives
        // 604.8, which the int cast truncates to 604 px.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 0.56F);
        containerLayout.setLayoutParams(layoutParams);

        playbackManager = PlaybackManager.getInstance(mActivity.getApplicationContext());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                // Swipes and tab clicks both go through switchTab with the same two text views,
                // and both keep tabIndex in step.
                mPresenter.switchTab(position, programText, historyText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Releases any player left from an earlier initView on this instance before a new one
        // replaces it.
        if (playerView != null) {
            playerView.destroy();
        }

        playerView = new TXLivePlayerView(mActivity);
        playerView.init(1);
        playerView.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onStarted() {
                // A start reported while either flag is false is undone at once, with the same
                // three steps used everywhere else to pause.
                if (isTabVisible && isUserVisible) {
                    playbackManager.start(mActivity);
                } else {
                    mPresenter.cancelCountdown();
                    playerView.autoPause();
                    playbackManager.stop();
                }
            }

            @Override
            public void onPaused() {
                // Each end state (paused, completed, error) stops the PlaybackManager, so it runs
                // only while the player is actually playing.
                playbackManager.stop();
            }

            @Override
            public void onCompletion() {
                playbackManager.stop();
            }

            @Override
            public void onError(int i, int i1, String s) {
                playbackManager.stop();
            }

            @Override
            public void onChangedScreenDirection() {
                playbackManager.onScreenDirectionChanged();
            }

            @Override
            public void onInit() {
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void hideToolsView() {
            }

            @Override
            public void showToolsView() {
            }

            @Override
            public void updateProgress(int i, int i1, int i2) {
            }

            @Override
            public void onClickErrorButton(int i) {
            }

            @Override
            public void onShare(int i) {
            }
        });

        // Attached only after the listener is set, so no callback from the player is missed.
        attachPlayer();
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", tabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (!isCanClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_businesstv_program:
                tabIndex = 0;
                mPresenter.switchTab(0, programText, historyText);
                break;
            case R.id.ll_businesstv_history:
                tabIndex = 1;
                mPresenter.switchTab(1, programText, historyText);
                break;
        }
    }

    /**
     * Fills the container with a MATCH_PARENT (-1) frame. The player must have no parent when this
     * is called, because Android throws if a view is added to a second parent.
     */
    public void attachPlayer() {
        playerDetached = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        containerLayout.addView(playerView, params);
    }

    /**
     * Only takes the player out of the container. The caller has to add it to its next parent.
     */
    public void detachPlayer() {
        playerDetached = true;
        containerLayout.removeView(playerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A hidden instance ignores rotation entirely, so its player stays in its container.
        if (!isTabVisible || !isUserVisible) return;

        // Broadcasts the new orientation as a string. For example, landscape gives "2", because
        // Configuration.ORIENTATION_LANDSCAPE is 2.
        RxBus.get().post("isFullScreen", String.valueOf(newConfig.orientation));

        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        Logger.e("屏幕方向改变！！！是否为横屏：" + isLand);

        playerView.onConfigurationChanged(newConfig);

        // In landscape the player moves from its container into the activity's content view
        if (isLand) {
            if (mActivity == null) return;
            Activity act = DensityUtils.findActivity(mActivity);
            if (act == null) return;
            DensityUtils.enterFullScreen((Context) mActivity);
            // Already full screen: the player is in the content view, so it is not added again.
            if (playerDetached) return;
            detachPlayer();
            ViewGroup decor = (ViewGroup) act.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            decor.addView(playerView, params);
        } else {
            if (mActivity == null) return;
            Activity act = DensityUtils.findActivity(mActivity);
            if (act == null) return;
            // Nothing to move back unless an earlier landscape change detached the player.
            if (!playerDetached) return;
            DensityUtils.exitFullScreen(mActivity);
            ViewGroup decor = (ViewGroup) act.findViewById(android.R.id.content);
            // Must be removed from the content view first, because attachPlayer adds it straight
            // back into containerLayout.
            decor.removeView(playerView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            attachPlayer();
        }
    }

    /**
     * Receives the app's main tab index as a string on the main thread. Integer.parseInt throws
     * NumberFormatException on a non-numeric value.
     */
    @Subscribe(
            tags = {@Tag("MainTabChange")},
            thread = ThreadMode.MAIN_THREAD
    )
    public void rxMainTabChange(String currTabIndex) {
        Logger.e("rxMainTabChange：" + currTabIndex);
        if (Integer.parseInt(currTabIndex) == 0) {
            // Acts only on a real change, so a repeated event for the same tab does nothing.
            if (!isTabVisible) {
                isTabVisible = true;
                // Returning to tab 0 resumes only when this page is also the visible one in the
                // pager.
                if (isUserVisible) {
                    mPresenter.loadNextPage();
                    playerView.autoResume();
                }
            }
        } else {
            if (isTabVisible) {
                isTabVisible = false;
                mPresenter.cancelCountdown();
                playerView.autoPause();
                playbackManager.stop();
            }
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);

        isUserVisible = isVisibleToUser;

        // The pager can deliver this hint before initView has created the player. In that case the
        // new flag is recorded and nothing else happens.
        if (playerView != null) {
            // State 0 is the case logged as idle. The player has never started, so it needs
            // start() rather than autoResume().
            if (playerView.getPlayerState() == 0) {
                Logger.e("rlVideo Idle");
                if (isVisibleToUser && isTabVisible) {
                    Logger.e("rlVideo start");
                    mPresenter.loadNextPage();
                    // Without a room id there is nothing to start yet; showTvInfo starts the
                    // player once the id arrives.
                    if (tvRoomId != null) {
                        playerView.start();
                    }
                }
            } else {
                Logger.e("rlVideo Other");
                if (isVisibleToUser && isTabVisible) {
                    Logger.e("rlVideo autoResume");
                    mPresenter.loadNextPage();
                    playerView.autoResume();
                } else {
                    Logger.e("rlVideo autoPause");
                    mPresenter.cancelCountdown();
                    playerView.autoPause();
                    playbackManager.stop();
                }
            }
        } else {
            Logger.e("rlVideo 为空");
        }
    }

    @Override
    public void onStart() {
        Logger.e("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        // The same two-flag rule as the visibility hint and the bus event.
        if (isUserVisible && isTabVisible) {
            mPresenter.loadNextPage();
            playerView.autoResume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses whatever the flags say, because the fragment is leaving the foreground.
        mPresenter.cancelCountdown();
        playerView.autoPause();
        playbackManager.stop();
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
        playerView.destroy();
        super.onDestroy();
    }

    /**
     * Null until the presenter calls showTvInfo. setUserVisibleHint checks it before starting an
     * idle player.
     */
    private String tvRoomId = null;

    @Override
    public void showTvInfo(String tvRoomId) {
        this.tvRoomId = tvRoomId;

        // Starts whatever the visibility. If the screen is hidden, the onStarted listener pauses
        // the player again straight away.
        playerView.start(mActivity, tvRoomId, null, "00:00");
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public View getIndicator() {
        return tabCursor;
    }
}
