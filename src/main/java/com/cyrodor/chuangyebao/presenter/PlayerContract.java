/*
 * Plays audio or video inline inside RecyclerView rows, sharing one MP3Player and one
 * TXVodPlayerView across the whole list. Row taps go to startAudio or startPlayer. Scrolling,
 * visibility changes and player callbacks go through pausePlayback and resumePlayback, which track
 * the playing and paused adapter positions and move the single video view in and out of the row's
 * ll_container. Orientation changes move that view into the activity's content view for full
 * screen and back into the row. updateAudioState, savePlayerPosition, prepareHolder and
 * releaseHolder only log or do nothing here, so subclasses override them to update their rows.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.czt.mp3recorder.MP3Player;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.library.player.TXVodPlayerView;
import com.cyrodor.chuangyebao.library.player.listener.OnPlayerListener;
import com.cyrodor.chuangyebao.utils.FullScreenUtils;
import com.cyrodor.chuangyebao.utils.OrientationManager;
import com.cyrodor.chuangyebao.utils.StatReporter;

import org.lorsanex.footstone.adapter.BaseRecyclerHolder;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

public interface PlayerContract {
    /**
     * Every start or resume checks that both of these return true, and a false value makes the
     * video listener pause playback.
     */
    interface PlayerView extends PullRefreshContract.PullRefreshListView {
        boolean isVisibleToUser();
        boolean getListType();
    }

    /**
     * Subclasses turn players on by overriding isAudioEnabled or isVideoEnabled. Paths that touch
     * audioPlayer, videoPlayer or audioFocus expect onStart to have created them.
     */
    abstract class PlayerPresenter<T extends PlayerView> extends PullRefreshContract.PullRefreshPresenter<T> {
        /**
         * 列表音频播放器
         */
        protected MP3Player audioPlayer;
        /**
         * 列表视频播放器
         */
        protected TXVodPlayerView videoPlayer;
        /**
         * 是否开启音频播放器
         */
        public boolean isAudioEnabled() {
            // With the default false, onStart creates no MP3Player, and startAudio and onScrolled
            // skip the audio branch.
            return false;
        }
        /**
         * 是否开启视频播放器
         */
        public boolean isVideoEnabled() {
            return false;
        }

        /**
         * Adapter position of the row whose audio is currently playing, or -1 when none is.
         */
        protected int mediaPosition = -1;
        /**
         * Paused audio row kept so startAudio can resume it instead of restarting; -1 when none.
         */
        protected int lastMediaPosition = -1;
        /**
         * Adapter position of the row whose ll_container currently holds videoPlayer, or -1 when
         * none does.
         */
        protected int playerPosition = -1;
        /**
         * Row whose video was paused and can be resumed by tapping it again; it is never set at
         * the same time as a live playerPosition.
         */
        protected int lastPlayerPosition = -1;

        /**
         * 监听全屏播放
         */
        protected OrientationManager audioFocus;
        /**
         * 全屏播放
         */
        protected boolean fullScreen;

        /**
         * 初始化播放器
         */
        @Override public void onStart() {
            // Runs on every start, so each init method releases any player left from an earlier
            // start before building a new one.
            super.onStart();
            if (isAudioEnabled()) initAudioPlayer();
            if (isVideoEnabled()) initVideoPlayer();
        }

        public void initAudioPlayer() {
            // The old player is destroyed first so that its listener, which writes mediaPosition,
            // cannot fire alongside the new one.
            if (audioPlayer != null) {
                audioPlayer.destroy();
                audioPlayer = null;
            }
            audioPlayer = new MP3Player();
            audioPlayer.setOnMP3PlayerListener(new MP3Player.OnMP3PlayerListener() {
                @Override public void onStart(MediaPlayer mp) {
                    // -1 for both progress values marks "playing, progress unknown";
                    // updateProgress later supplies real values.
                    updateAudioState(mediaPosition, true, -1, -1);
                }

                @Override public void updateProgress(int progress, int maxProgress) {
                    updateAudioState(mediaPosition, true, progress, maxProgress);
                }

                @Override public void onSeekComplete(MediaPlayer mp) {

                }

                @Override public void onCompletion(MediaPlayer mp) {
                    // Completion and error both clear both indexes, so the next startAudio, even
                    // for the same row, starts a fresh play.
                    updateAudioState(mediaPosition, false, 0, -1);
                    mediaPosition = -1;
                    lastMediaPosition = -1;
                }

                @Override public void onError(MediaPlayer mp) {
                    updateAudioState(mediaPosition, false, 0, -1);
                    mediaPosition = -1;
                    lastMediaPosition = -1;
                }
            });
        }

        public void initVideoPlayer() {
            // Using the application context keeps the orientation helper from holding on to this
            // page's activity.
            audioFocus = OrientationManager.getInstance(mContext.getApplicationContext());

            if (videoPlayer != null) videoPlayer.destroy();
            videoPlayer = new TXVodPlayerView(mContext);
            videoPlayer.init(0);
            videoPlayer.setOnPlayerListener(new OnPlayerListener() {
                @Override public void hideToolsView() {

                }

                @Override public void showToolsView() {

                }

                @Override public void onLoading() {

                }

                @Override public void onError(int errorCode, int errorCodes, String description) {
                    audioFocus.stopOrientation();
                }

                @Override public void onChangedScreenDirection() {
                    audioFocus.toggleOrientation();
                }

                @Override public void onClickErrorButton(int playMode) {

                }

                @Override public void onInit() {

                }

                @Override public void onStarted() {
                    // A start that finishes after the page was hidden or switched away is paused
                    // at once rather than left playing off-screen.
                    if (mView != null && mView.isVisibleToUser() && mView.getListType()) {
                        audioFocus.startOrientation(mActivity);
                    } else {
                        pausePlayback();
                    }
                }

                @Override public void onShare(int position) {

                }

                @Override public void onPaused() {
                    audioFocus.stopOrientation();
                    // Saves the playback time and remembers the row in lastPlayerPosition, so
                    // tapping that row again resumes instead of restarting.
                    if (playerPosition >= 0) {
                        removePlayerFromItem();
                        savePlayerPosition(playerPosition, getCurrentPlayPosition());
                        lastPlayerPosition = playerPosition;
                        playerPosition = -1;
                    }
                }

                @Override public void onCompletion() {
                    audioFocus.stopOrientation();
                    if (playerPosition >= 0) {
                        removePlayerFromItem();
                        // Saving 0 makes the row start from the beginning next time, and clearing
                        // lastPlayerPosition stops a tap from resuming the finished clip.
                        savePlayerPosition(playerPosition, 0);
                        playerPosition = -1;
                        lastPlayerPosition = -1;

                        videoPlayer.setCanReplay(true);
                    }
                }

                @Override public void updateProgress(int current, int duration, int percentage) {
                    // Each progress tick rechecks visibility, so playback stops soon after the
                    // page is hidden even if no visibility event arrived; a finishing activity is
                    // left alone.
                    if (mView != null && mView.isVisibleToUser() && mView.getListType()) return;
                    if (mActivity != null && !mActivity.isFinishing()) pausePlayback();
                }
            });
        }

        /**
         * 页面可见性改变：不可见时暂停列表内的播放
         */
        public void onVisibilityChanged() {
            if (mView != null && !mView.isVisibleToUser()) {
                pausePlayback();
            }
        }

        /**
         * 监听全屏播放返回视频信息
         */
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (!isVideoEnabled()) return;
            // Only p1 (row position) and p2 (playback time) are used; the id read from p0 only
            // appears in the log.
            int Id = data.getIntExtra("p0", 0);
            int postion = data.getIntExtra("p1", 0);
            int currentPosition = data.getIntExtra("p2", 0);
            Logger.e("onActivityResult videoId：" + Id + " postion：" + postion + " currentPosition：" + currentPosition);

            // A result for a row other than the one currently holding the player is ignored. For
            // example, with playerPosition 4, p1=4 and p2=12000, it saves 12000 for row 4,
            // resumes, then seeks to 12000.
            if (playerPosition == postion) {
                savePlayerPosition(postion, currentPosition);
                videoPlayer.autoResume();
                if (currentPosition > 0) videoPlayer.seekTo(currentPosition);
            }
        }

        /**
         * 监听屏幕方向改变
         */
        public void handleScreenOrientation(Configuration newConfig) {
            if (!isVideoEnabled()) return;
            // Orientation is handled only by the visible list page, so hidden pages sharing the
            // activity do not move the player.
            if (mView == null || !mView.getListType() || !mView.isVisibleToUser()) return;

            final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The orientation constant is broadcast as a string on the "isFullScreen" topic for
            // other subscribers.
            RxBus.get().post("isFullScreen", String.valueOf(newConfig.orientation));
            Logger.e("屏幕方向改变！！！是否为横屏：" + isLandscape);

            if (videoPlayer == null) return;

            // The view is detached only when the orientation no longer matches fullScreen, because
            // an Android view must have no parent before it is added elsewhere.
            if (videoPlayer.getParent() != null && fullScreen != isLandscape && mActivity != null
                    && FullScreenUtils.getActivity(mActivity) != null) {
                ViewParent parent = videoPlayer.getParent();
                if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(videoPlayer);
            }

            videoPlayer.onConfigurationChanged(newConfig);
            if (isLandscape) {
                if (mActivity == null) return;
                Activity act = FullScreenUtils.getActivity(mActivity);
                if (act == null) return;
                // Repeated landscape events return here, so the player is not added to the content
                // view twice.
                if (fullScreen) return;
                fullScreen = true;
                FullScreenUtils.enterFullScreen(mActivity);
                ViewGroup vp = act.findViewById(android.R.id.content);
                ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                vp.addView(videoPlayer, lp);
            } else {
                if (mActivity == null) return;
                Activity act = FullScreenUtils.getActivity(mActivity);
                if (act == null) return;
                // Only a switch back from full screen reattaches the player to its row, through
                // addPlayerToItem at playerPosition.
                if (!fullScreen) return;
                fullScreen = false;
                FullScreenUtils.exitFullScreen(mActivity);
                addPlayerToItem();
            }
        }

        /**
         * 绑定播放器到条目
         */
        public boolean addPlayerToItem() {
            Logger.e("itemAddPlayerView");
            // The holder is looked up by adapter position, so it is null when that row is not
            // currently laid out, for example scrolled away.
            BaseRecyclerHolder holder = (BaseRecyclerHolder) recyclerView.findViewHolderForAdapterPosition(playerPosition);
            if (holder != null) {
                prepareHolder(holder);
                FrameLayout parent = holder.getViewHolderHelper().getView(R.id.ll_container);
                // Any stale child in the row container is cleared, and the player is then detached
                // from its previous parent so addView does not fail.
                if (parent != null && parent.getChildCount() > 0) parent.removeAllViews();
                if (videoPlayer.getParent() != null) {
                    ViewParent vp = videoPlayer.getParent();
                    if (vp instanceof ViewGroup) ((ViewGroup) vp).removeView(videoPlayer);
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT);
                parent.addView(videoPlayer, lp);
                return true;
            } else {
                // With no row to host it, playback is paused rather than left running without a
                // visible view.
                Logger.e("itemAddPlayerView 未获取到BaseRecyclerHolder，playerPosition = " + playerPosition);
                pausePlayback();
                return false;
            }
        }

        public void prepareHolder(BaseRecyclerHolder holder) {

        }

        /**
         * 从条目移除播放器
         */
        public boolean removePlayerFromItem() {
            Logger.e("itemRemovePlayerView");
            // releaseHolder runs before the container is emptied. The method returns true only
            // when a holder and its container were both found.
            BaseRecyclerHolder holder = (BaseRecyclerHolder) recyclerView.findViewHolderForAdapterPosition(playerPosition);
            if (holder != null) {
                releaseHolder(holder);
                FrameLayout parent = ((FrameLayout) holder.getViewHolderHelper().getView(R.id.ll_container));
                if (parent != null) {
                    parent.removeAllViews();
                    return true;
                }
            } else Logger.e("itemRemovePlayerView 未获取到BaseRecyclerHolder，playerPosition = " + playerPosition);
            return false;
        }

        public void releaseHolder(BaseRecyclerHolder holder) {

        }

        /**
         * 是否监听scroll
         */
        @Override public boolean needScrollListener() {
            return true;
        }

        @Override public void onScrollIdle() {
            super.onScrollIdle();
        }

        /**
         * 监听列表滚动事件，判断是否有播放器，停止播放并保存播放位置
         *
         * @param firstVisibleItem 第一条可见条目下标
         * @param lastVisibleItem  最后一条可见条目下标
         * @param totalItem        条目总数
         */
        @Override public void onScrolled(int firstVisibleItem, int lastVisibleItem, int totalItem) {
            super.onScrolled(firstVisibleItem, lastVisibleItem, totalItem);
            if (isAudioEnabled()) {
                if (mediaPosition >= 0) {
                    if (mediaPosition < firstVisibleItem || mediaPosition > lastVisibleItem || getVisiblePercent(recyclerView, mediaPosition -
                            firstVisibleItem) < 80) {
                        pausePlayback();
                    }
                } else if (audioPlayer.isPlaying()) {
                    mediaPosition = -1;
                    lastMediaPosition = -1;
                    audioPlayer.stop();
                }
            }

            if (isVideoEnabled()) {
                if (playerPosition >= 0) {
                    // Video tolerates more clipping than audio: it pauses only when its row drops
                    // under 45% visible or leaves the visible range.
                    if (playerPosition < firstVisibleItem || playerPosition > lastVisibleItem || getVisiblePercent(recyclerView, playerPosition -
                            firstVisibleItem) < 45) {
                        pausePlayback();
                    }
                } else if (videoPlayer.getPlayerState() == 1) {
                    playerPosition = -1;
                    lastPlayerPosition = -1;
                    videoPlayer.stop();
                    audioFocus.stopOrientation();
                }
            }
        }

        /**
         * Progress of -1 means unknown, and 0 follows completion or error.
         */
        public void updateAudioState(int audioPosition, boolean isPlaying, int progress, int maxProgress) {
            Logger.e("changeMediaState audioPosition:" + audioPosition + " isPlaying:" + isPlaying + " progress:"+progress+" maxProgress:"+maxProgress);
        }

        /**
         * Called with the row's playback time on pause or switch, and with 0 on completion.
         */
        public void savePlayerPosition(int videoPostion, int currentPosition) {
            Logger.e("saveItemPlayerCurrentPosition videoPostion:" + videoPostion + " currentPosition:" + currentPosition);
        }

        /**
         * 开始播放音频
         */
        public boolean startAudio(int audioPosition, String audioUrl, int progress) {
            Logger.e("startAudio "+audioPosition+" mediaPosition:" + mediaPosition + " lastMediaPosition:" + lastMediaPosition);
            if (!isAudioEnabled()) return false;
            // The call is rejected, returning false, unless the page is visible and of the list
            // type and the position is non-negative.
            if (mView == null || !mView.isVisibleToUser() || !mView.getListType() || audioPosition < 0) return false;

            // A paused row is checked before a playing one. Tapping the same row resumes it and
            // returns true; any other row stops the current audio and reports it as not playing.
            if (lastMediaPosition >= 0) {
                if (lastMediaPosition == audioPosition) {
                    mediaPosition = lastMediaPosition;
                    resumePlayback();
                    return true;
                }
                audioPlayer.stop();
                updateAudioState(lastMediaPosition, false, -1, -1);
                mediaPosition = -1;
                lastMediaPosition = -1;
            } else if (mediaPosition >= 0) {
                if (mediaPosition == audioPosition) {
                    resumePlayback();
                    return true;
                }
                audioPlayer.stop();
                updateAudioState(mediaPosition, false, -1, -1);
                mediaPosition = -1;
                lastMediaPosition = -1;
            }

            // Reached for a new row. It returns false to mean a fresh play was started, with an
            // optional seek to the saved progress.
            mediaPosition = audioPosition;
            lastMediaPosition = -1;
            audioPlayer.startPlay(audioUrl, null);
            if (progress > 0) audioPlayer.seekToPos(progress);
            return false;
        }

        /**
         * 开始播放视频
         */
        public boolean startPlayer(int videoPostion, int videoId, String videoUrl, String videoImg, float currentPostion) {
            Logger.e("startPlayer "+videoPostion + " playerPosition:" + playerPosition + " lastPlayerPosition:" + lastPlayerPosition);
            // Uses the same visibility and list-type gate as startAudio; false also means no fresh
            // start happened.
            if (!isVideoEnabled() || mView == null || !mView.isVisibleToUser() || !mView.getListType() || videoPostion < 0) return false;

            // Switching away from a paused row only rebuilds the player, because pausing already
            // detached it and saved its time.
            if (lastPlayerPosition >= 0) {
                if (lastPlayerPosition == videoPostion) {
                    playerPosition = lastPlayerPosition;
                    resumePlayback();
                    return true;
                }

                playerPosition = -1;
                lastPlayerPosition = -1;
                videoPlayer.destroy();
                videoPlayer.initVodPlayer();
            } else if (playerPosition >= 0) {
                if (playerPosition == videoPostion) {
                    resumePlayback();
                    return true;
                }

                removePlayerFromItem();
                savePlayerPosition(playerPosition, getCurrentPlayPosition());
                playerPosition = -1;
                lastPlayerPosition = -1;
                videoPlayer.destroy();
                videoPlayer.initVodPlayer();
            }

            // The row is recorded before addPlayerToItem, which looks up the holder by
            // playerPosition. The float start time is truncated to whole units for seekTo.
            playerPosition = videoPostion;
            lastPlayerPosition = -1;
            videoPlayer.start(mActivity, videoUrl, videoImg, "00:00");

            StatReporter.reportVideo(videoId, false);
            if (currentPostion > 0) videoPlayer.seekTo((int) currentPostion);
            addPlayerToItem();
            return false;
        }

        public void seekAudio(int audioPosition, int progress) {
            // Seeking applies only to the row that is actually playing. Other rows are ignored,
            // and so is a seek while the player is stopped or paused.
            if (mView == null || !mView.isVisibleToUser() || !mView.getListType() || audioPosition != mediaPosition || audioPlayer == null || !audioPlayer
                    .isPlaying()) return;
            audioPlayer.seekToPos(progress);
        }

        /**
         * 恢复自动开启播放
         */
        public void resumePlayback() {
            Logger.e("autoResume mediaPosition:" + mediaPosition + " playerPosition:" + playerPosition);
            // Nothing resumes while the page is hidden, so a resume requested then does nothing;
            // refreshPlayback calls it again later.
            if (mView == null || !mView.isVisibleToUser() || !mView.getListType()) return;
            if (isVideoEnabled() && playerPosition >= 0) {
                // Clearing lastPlayerPosition marks the row as live again, and the player is
                // reattached because pausing had removed it from the row.
                lastPlayerPosition = -1;
                videoPlayer.autoResume();
                addPlayerToItem();
            }

            if (isAudioEnabled() && mediaPosition >= 0) {
                updateAudioState(mediaPosition, true, -1, -1);
                lastMediaPosition = -1;
                audioPlayer.restart();
            }
        }

        /**
         * 触发自动暂停播放
         */
        public void pausePlayback() {
            Logger.e("autoPause mediaPosition:" + mediaPosition + " playerPosition:" + playerPosition);
            // The row's time is read before autoPause and saved. playerPosition is cleared before
            // autoPause, so if onPaused runs it finds no row and skips a second save.
            if (isVideoEnabled() && playerPosition >= 0) {
                removePlayerFromItem();
                savePlayerPosition(playerPosition, getCurrentPlayPosition());
                lastPlayerPosition = playerPosition;
                playerPosition = -1;
                videoPlayer.autoPause();
                audioFocus.stopOrientation();
            }

            if (isAudioEnabled() && mediaPosition >= 0) {
                // A stopped MP3Player cannot restart, so the audio item is not kept for a resume;
                // the next tap on it starts a new player with the progress saved on the item.
                audioPlayer.stop();
                updateAudioState(mediaPosition, false, -1, -1);
                mediaPosition = -1;
                lastMediaPosition = -1;
            }
        }

        public int getCurrentPlayPosition() {
            // Requires videoPlayer to exist, so callers use it only on video paths.
            return videoPlayer.getCurrentPosition();
        }

        /**
         * 暂停视频
         */
        public void stopPlayback() {
            pausePlayback();
            // Unlike a pause, this forgets the paused row, so the next tap on it plays afresh
            // instead of resuming.
            lastPlayerPosition = -1;
        }

        /**
         * 根据可见状态恢复或暂停播放
         */
        public void refreshPlayback() {
            // An empty or unlaid-out list is skipped, since the row lookups would find no holder.
            if (recyclerView == null || recyclerView.getChildCount() <= 0) return;
            if (mView != null && mView.isVisibleToUser() && mView.getListType())
                resumePlayback();
            else pausePlayback();
        }

        @Override
        public void onDestroy() {
            // Both players are released before the base teardown. Either may be null when its
            // player was never enabled.
            if (audioPlayer != null) audioPlayer.destroy();
            if (videoPlayer != null) videoPlayer.destroy();
            super.onDestroy();
        }
    }
}
