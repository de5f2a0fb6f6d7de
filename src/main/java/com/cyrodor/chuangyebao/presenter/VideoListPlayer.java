/*
 * Moves one shared video player view between the rows of a scrolling list and a full-screen
 * overlay. The presenter creates the player, puts it into the container of the row at
 * playerPosition, and takes it out again on pause, completion, scroll-out or refresh, saving
 * progress through savePlayerPosition. playerPosition holds the row that is playing (-1 when
 * none), and lastPlayerPosition holds the row paused most recently, so starting that row again
 * resumes it instead of reloading it. Player callbacks and scroll events check that the fragment
 * is resumed and the row is visible, and pause when either check fails. Orientation changes move
 * the player between its row and the activity's content view.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.library.player.TXVodPlayerView;
import com.cyrodor.chuangyebao.library.player.listener.OnPlayerListener;
import com.cyrodor.chuangyebao.utils.FullScreenUtils;
import com.cyrodor.chuangyebao.utils.OrientationManager;
import com.cyrodor.chuangyebao.utils.StatReporter;

import org.lorsanex.footstone.adapter.BaseRecyclerHolder;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

public interface VideoListPlayer {
    /**
     * The presenter plays only while both of these report true, and pauses when either turns
     * false.
     */
    interface VideoPlayerView extends BaseAsyncContract.BaseAsyncView {
        boolean isItemVisible();

        boolean isFragmentResumed();
    }

    abstract class VideoPlayerPresenter<T extends VideoPlayerView> extends BaseAsyncContract.BaseAsyncPresenter<T> {
        /**
         * Taken from a shared instance in initPlayer. It is started when playback begins in a
         * visible view, and stopped on pause, completion, error and scroll-out.
         */
        protected OrientationManager wakeLockHelper;
        protected TXVodPlayerView playerView;
        /**
         * playerPosition is the adapter position of the row holding the playing player, or -1.
         * lastPlayerPosition is the row paused most recently, or -1, and lets startPlayer resume
         * that row.
         */
        protected int playerPosition = -1, lastPlayerPosition = -1;
        /**
         * True while the player sits in the activity content view. It is compared with the new
         * orientation so that repeated configuration callbacks do not move the player twice.
         */
        protected boolean fullScreen;

        @Override
        public void onStart() {
            super.onStart();
            // A new player is built on each start, so the player that existed before is replaced.
            initPlayer();
        }

        public void initPlayer() {
            wakeLockHelper = OrientationManager.getInstance(mContext.getApplicationContext());
            // The old player is destroyed before it is replaced, and both positions are reset
            // because the new player is attached to no row.
            if (playerView != null) playerView.destroy();
            playerPosition = lastPlayerPosition = -1;
            playerView = new TXVodPlayerView(mContext);
            playerView.init(0);
            playerView.setOnPlayerListener(new OnPlayerListener() {
                @Override
                public void onStarted() {
                    // Playback can begin after the fragment paused or the row scrolled away, so it
                    // is paused at once instead of playing unseen.
                    if (mView == null || !mView.isFragmentResumed() || !mView.isItemVisible())
                        autoPause();
                    else wakeLockHelper.startOrientation(mActivity);
                }

                @Override
                public void onPaused() {
                    wakeLockHelper.stopOrientation();
                    // Acts only when a row owns the player: the row is detached, its progress is
                    // saved, and it moves to lastPlayerPosition so a later start resumes it.
                    if (playerPosition >= 0) {
                        removePlayerFromItem();
                        savePlayerPosition(playerPosition, getPlayPosition());
                        lastPlayerPosition = playerPosition;
                        playerPosition = -1;
                    }
                }

                @Override
                public void onChangedScreenDirection() {
                    wakeLockHelper.toggleOrientation();
                }

                @Override
                public void onCompletion() {
                    wakeLockHelper.stopOrientation();
                    if (playerPosition >= 0) {
                        removePlayerFromItem();
                        // Progress is saved as 0 so the row restarts from the beginning, and both
                        // positions are cleared so the next start reloads the video instead of
                        // resuming.
                        savePlayerPosition(playerPosition, 0);
                        lastPlayerPosition = playerPosition = -1;
                        playerView.setCanReplay(true);
                    }
                }

                @Override
                public void onError(int code, int requestId, String errorMessage) {
                    wakeLockHelper.stopOrientation();
                }

                @Override
                public void updateProgress(int ms, int playableMs, int total) {
                    // Checked on each progress tick, so playback pauses when the fragment or row
                    // stops being visible even without a scroll event. The check is skipped while
                    // the activity is finishing.
                    if ((mView == null || !mView.isFragmentResumed() || !mView.isItemVisible()) && mActivity != null && !mActivity.isFinishing())
                        autoPause();
                }

                @Override
                public void onInit() {

                }

                @Override
                public void onShare(int s) {

                }

                @Override
                public void showToolsView() {

                }

                @Override
                public void hideToolsView() {

                }

                @Override
                public void onLoading() {

                }

                @Override
                public void onClickErrorButton(int s) {

                }
            });
        }

        /**
         * 获取播放位置
         *
         * @param requestCode 请求码
         * @param resultCode  返回码
         * @param data        数据
         */
        public void onPlayerResult(int requestCode, int resultCode, Intent data) {//回调
            // The extras default to 0 when absent, and data must be non-null or this line throws.
            int videoId = data.getIntExtra("p0", 0);
            int position = data.getIntExtra("p1", 0);
            int currentPosition = data.getIntExtra("p2", 0);
            Logger.e("onActivityResult videoId：" + videoId + " postion：" + position + " currentPosition：" + currentPosition);
            // Applied only to the row that is playing: its progress is saved and playback resumes,
            // with a seek when the returned position is positive.
            if (playerPosition == position) {
                savePlayerPosition(position, currentPosition);
                playerView.autoResume();
                if (currentPosition > 0) playerView.seekTo(currentPosition);
            }
        }

        public void handleOrientationChange(Configuration newConfig) {
            // Ignored unless the fragment is resumed and the row is visible, so hidden lists do
            // not react to rotation.
            if (mView != null && mView.isItemVisible() && mView.isFragmentResumed()) {
                // The new orientation value is posted as a string under the "isFullScreen" tag.
                RxBus.get().post("isFullScreen", String.valueOf(newConfig.orientation));
                boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
                Logger.e("屏幕方向改变！！！是否为横屏：" + isLandscape);
                if (playerView == null) return;
                // Returns when the state already matches. For example, a second landscape callback
                // after entering full screen stops here and leaves the player in place.
                if (fullScreen == isLandscape) return;
                // A view can have only one parent, so the player is detached before it is added
                // anywhere else.
                if (playerView.getParent() != null) {
                    ViewParent viewParent = playerView.getParent();
                    if (viewParent instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) viewParent;
                        parent.removeView(playerView);
                    }
                }
                playerView.onConfigurationChanged(newConfig);
                // In landscape the player is added to the activity's content frame, filling it in
                // both directions.
                if (isLandscape) {//切换为全屏之后把播放器添加到content中
                    if (mActivity == null) return;
                    Activity decorView = FullScreenUtils.getActivity(mActivity);
                    if (decorView == null) return;
                    if (fullScreen) return;
                    fullScreen = true;
                    FullScreenUtils.enterFullScreen(mActivity);
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    ((ViewGroup) decorView.findViewById(android.R.id.content)).addView(playerView, params);
                } else if (mActivity != null) {//切换为竖屏时把播放器添加回原来的itemView中
                    if (FullScreenUtils.getActivity(mActivity) == null)
                        return;
                    if (!fullScreen) return;
                    fullScreen = false;
                    FullScreenUtils.exitFullScreen(mActivity);
                    addPlayerToItem();
                }
            }
        }

        public boolean addPlayerToItem() {
            Logger.e("itemAddPlayerView");
            // Returns null when the row is not laid out, including when playerPosition is -1.
            BaseRecyclerHolder viewHolder = (BaseRecyclerHolder) recyclerView.findViewHolderForAdapterPosition(playerPosition);
            if (viewHolder != null) {
                // The hook runs before the container lookup, so subclasses see every row the
                // player is about to join.
                onPlayerItemAttached(viewHolder);
                FrameLayout container = viewHolder.getViewHolderHelper().getView(R.id.ll_container);
                // Without a container the player is left where it is and false is returned.
                if (container == null) return false;
                if (container != null && container.getChildCount() > 0) {
                    // Any earlier children of the container are cleared so that only the player
                    // remains.
                    container.removeAllViews();
                }
                if (playerView.getParent() != null) {
                    ViewParent parent = playerView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(playerView);
                    }
                }
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                );
                container.addView(playerView, layoutParams);
                return true;
            } else {
                Logger.e("itemAddPlayerView 未获取到BaseRecyclerHolder，playerPosition = " + playerPosition);
                // The row is gone, so there is nowhere to show the video; playback is paused
                // instead.
                autoPause();
            }
            return false;
        }

        public void onPlayerItemAttached(BaseRecyclerHolder viewHolder) {

        }

        public boolean removePlayerFromItem() {
            Logger.e("itemRemovePlayerView");
            // Uses the same lookup as addPlayerToItem. With no holder, the player stays in its
            // current parent and false is returned.
            BaseRecyclerHolder viewHolder = (BaseRecyclerHolder) recyclerView.findViewHolderForAdapterPosition(playerPosition);
            if (viewHolder != null) {
                onPlayerItemDetached(viewHolder);
                FrameLayout container = viewHolder.getViewHolderHelper().getView(R.id.ll_container);
                if (container != null) {
                    // Removes the player together with any other children of the container.
                    container.removeAllViews();
                    return true;
                }
            } else {
                Logger.e("itemRemovePlayerView 未获取到BaseRecyclerHolder，playerPosition = " + playerPosition);
            }
            return false;
        }

        public void onPlayerItemDetached(BaseRecyclerHolder viewHolder) {

        }

        @Override
        public boolean needScrollListener() {
            return true;
        }

        @Override
        public void onScrollIdle() {
            super.onScrollIdle();
        }

        @Override
        public void onScrolled(int firstChildPosition, int lastChildPosition, int deltaY) {
            super.onScrolled(firstChildPosition, lastChildPosition, deltaY);
            if (playerPosition >= 0) {//itemView的播放器正在播放
                // Pauses when the row lies outside first..last, or shows less than 45 percent.
                // getVisiblePercent takes a child index, for example row 7 with the first visible
                // row 5 is child 2.
                if (playerPosition < firstChildPosition || playerPosition > lastChildPosition ||//itemView在可见区域之外
                        getVisiblePercent(recyclerView, playerPosition - firstChildPosition) < 45) {//或可见比例不足45%
                    autoPause();
                }
            } else {//itemView的播放器未播放
                // With no row owning it, a player whose state reports 1 is stopped and both
                // positions are cleared.
                if (playerView.getPlayerState() == 1) {
                    playerPosition = lastPlayerPosition = -1;
                    playerView.stop();
                    wakeLockHelper.stopOrientation();
                }
            }
        }

        /**
         * 保存条目的播放进度，由子类实现
         */
        public void savePlayerPosition(int position, int currentPosition) {
            // The base version only logs.
            Logger.e("saveItemPlayerCurrentPosition postion:" + position + " currentPosition:" + currentPosition);
        }

        public boolean startPlayer(int position, int videoId, String url, String title, float currentPosition) {
            Logger.e("startPlayer " + position + " playerPosition:" + this.playerPosition + " lastPlayerPosition:" + this.lastPlayerPosition);
            // Does nothing unless the fragment is resumed, the row is visible and position is
            // non-negative. It returns true only when an existing session on the same row is
            // resumed; a fresh start falls through to false.
            if (mView != null && mView.isFragmentResumed() && mView.isItemVisible() && position >= 0) {

                // If the requested row is the paused one, it resumes. If a different row is
                // paused, that paused session is discarded before the new start.
                if (lastPlayerPosition >= 0) {
                    if (lastPlayerPosition == position) {
                        playerPosition = lastPlayerPosition;
                        playerView.setmAutoPlayerState(true);
                        autoResume();
                        return true;
                    } else {
                        // The paused row's progress was already saved when it paused, so only the
                        // player needs resetting here.
                        playerPosition = lastPlayerPosition = -1;
                        playerView.destroy();
                        playerView.initVodPlayer();
                    }
                } else if (this.playerPosition >= 0)//正在播放
                {
                    if (playerPosition == position) {
                        playerView.setmAutoPlayerState(true);
                        autoResume();
                        return true;
                    } else {
                        // Progress is read from the player before destroy resets it.
                        removePlayerFromItem();
                        savePlayerPosition(this.playerPosition, getPlayPosition());
                        playerPosition = lastPlayerPosition = -1;
                        playerView.destroy();
                        playerView.initVodPlayer();
                    }
                }
                // Example: with row 3 playing, startPlayer(5, …) detaches row 3, saves its
                // position, resets the player, then gives the player to row 5.
                playerPosition = position;
                lastPlayerPosition = -1;
                playerView.start(mActivity, url, title, "00:00");
                StatReporter.reportVideo(videoId, false);
                // Seeks only for positive values; the float is truncated to int.
                if (currentPosition > 0) {
                    playerView.seekTo((int) currentPosition);
                }
                // Attached after start so the playing view appears inside the row.
                addPlayerToItem();
            }
            return false;
        }

        public void autoResume() {
            Logger.e("autoResume " + playerPosition);
            // Requires a row that owns the player. lastPlayerPosition is cleared because the
            // session is no longer paused.
            if (mView != null && mView.isFragmentResumed() && mView.isItemVisible() && playerPosition >= 0) {
                lastPlayerPosition = -1;
                playerView.autoResume();
                addPlayerToItem();
            }
        }

        public void autoPause() {
            Logger.e("autoPause " + playerPosition);
            // Does nothing when no row is playing, so repeated calls have no further effect.
            if (playerPosition >= 0) {
                removePlayerFromItem();
                savePlayerPosition(playerPosition, getPlayPosition());
                // Detaching and saving come first because both read playerPosition, which is
                // cleared just after.
                lastPlayerPosition = playerPosition;
                playerPosition = -1;
                playerView.autoPause();
                wakeLockHelper.stopOrientation();
            }
        }

        public int getPlayPosition() {
            // Read from the player; pause paths pass it to savePlayerPosition.
            return playerView.getCurrentPosition();
        }

        public boolean isPlayerValid() {
            // Returns false when no player exists yet.
            return playerView != null && playerView.inspectPlayer();
        }

        @Override
        public void onStartRefresh() {
            // lastPlayerPosition is cleared after the pause so the refreshed list does not resume
            // the old session at the same index.
            autoPause();
            lastPlayerPosition = -1;
        }

        public void resumeOrPauseByVisibility() {
            // Skipped while the list is null or has no children.
            if (recyclerView == null || recyclerView.getChildCount() <= 0) return;
            if (mView == null || !mView.isFragmentResumed() || !mView.isItemVisible())
                autoPause();
            else autoResume();
        }

        @Override
        public void onDestroy() {
            // The player is destroyed before the base teardown runs.
            if (playerView != null) playerView.destroy();
            super.onDestroy();
        }
    }
}
