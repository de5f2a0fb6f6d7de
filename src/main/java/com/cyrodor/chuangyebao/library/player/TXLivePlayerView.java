/*
 * A FrameLayout that wraps a TXLivePlayer and its TXCloudVideoView behind a preview image, a play
 * button, a tools bar, a thin progress bar, a share panel and an error panel, and tracks where it
 * is in mPlayerState. Play requests from onClick or from callers go through inspectPlayer, which
 * checks the URL, the player object, connectivity and the traffic-play setting, and sends any
 * failure to error. Playback events from the SDK arrive in onPlayEvent and switch the UI through
 * the set*View methods, which stop the tools timer, toggle visibility and, except setInitView,
 * record the new state. Most changes are forwarded to the optional OnPlayerListener.
 */
package com.cyrodor.chuangyebao.library.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyrodor.chuangyebao.library.R;
import com.cyrodor.chuangyebao.library.player.listener.OnPlayerListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ScreenUtils;

/**
 * 腾讯云直播播放器
 */

public class TXLivePlayerView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IVideoController<TXLivePlayer>, ITXLivePlayListener {
    /**
     * When false, event 2004 in onPlayEvent pauses playback instead of switching to the started
     * view.
     */
    private boolean isCanPlayer = true;
    /**
     * Lets the completed state 5 be restarted: while it is false, start shows the completed view
     * again and inspectPlayer stays silent on network problems. start clears it once it issues a
     * new startPlay.
     */
    private boolean isCanReplay = false;
    /**
     * Set only by autoPause when it pauses a playing stream, so autoResume undoes only the pauses
     * it caused and leaves user pauses alone.
     */
    private boolean mAutoPlayerState = false;
    private Context mContext;
    private TXCloudVideoView txCloudVideoView;
    private TXLivePlayer txLivePlayer;
    private CountDownTimer mCountDownTimer;
    private int mPlayMode;
    /**
     * UI state written by the set*View methods: 0 loading (also the initial value), 1 started, 2
     * paused, 4 error, 5 completed. The default branch of error also resets it to 0.
     */
    private int mPlayerState;
    /**
     * Read by the continue button branch in onClick to choose between resuming a paused stream and
     * starting afresh.
     */
    private int mStateBeforeError;
    private String playerUrl;
    private ImageView ivPreview, ivPlayer, ivFullScreen;
    private TextView tvCurrentPosition, tvTotalDuration;
    public TextView tvDuration;
    private FrameLayout llContainer;
    private LinearLayout llLoading, llTools, llPlayer;
    public LinearLayout llShare, llErrorView;
    private SeekBar sbProgress;
    private ProgressBar pbProgress;
    public TextView tvShareWechat, tvShareFriend, tvShareQQ, tvShareSpace, tvReset,
            tvErrorMsg, tvErrorBtn;
    private OnPlayerListener onPlayerListener;

    public TXLivePlayerView(Context context) {
        this(context, null);
    }

    public TXLivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXLivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_video_player, this);
        mContext = context;
        llContainer = findViewById(R.id.ll_container);
        ivPreview = findViewById(R.id.iv_preview);
        llPlayer = findViewById(R.id.ll_player);
        ivPlayer = findViewById(R.id.iv_player);
        tvDuration = findViewById(R.id.tv_duration);

        llShare = findViewById(R.id.ll_share);
        tvShareWechat = findViewById(R.id.tv_share_wechat);
        tvShareFriend = findViewById(R.id.tv_share_friend);
        tvShareQQ = findViewById(R.id.tv_share_qq);
        tvShareSpace = findViewById(R.id.tv_share_space);
        tvReset = findViewById(R.id.tv_reset);

        llErrorView = findViewById(R.id.ll_error_view);
        tvErrorMsg = findViewById(R.id.tv_error_msg);
        tvErrorBtn = findViewById(R.id.tv_error_btn);
        llLoading = findViewById(R.id.ll_loading);
        llTools = findViewById(R.id.ll_tools);
        tvCurrentPosition = findViewById(R.id.tv_current_position);
        sbProgress = findViewById(R.id.sb_progress);
        tvTotalDuration = findViewById(R.id.tv_total_duration);
        ivFullScreen = findViewById(R.id.iv_full_screen);

        pbProgress = findViewById(R.id.pb_progress);

        llContainer.setOnClickListener(this);
        ivPlayer.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvShareWechat.setOnClickListener(this);
        tvShareFriend.setOnClickListener(this);
        tvShareQQ.setOnClickListener(this);
        tvShareSpace.setOnClickListener(this);
        tvErrorBtn.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        sbProgress.setOnSeekBarChangeListener(this);
        // Runs after the views are bound because initVodPlayer adds the video surface into
        // llContainer and sizes that container.
        initVodPlayer();
    }

    private void initVodPlayer() {
        // Clearing old children lets this run again, as inspectPlayer does after the player was
        // destroyed, without stacking two video surfaces.
        if (llContainer.getChildCount() > 0) {
            llContainer.removeAllViews();
        }
        txCloudVideoView = new TXCloudVideoView(mContext);
        llContainer.addView(txCloudVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // A new player is bound to the new surface, and its play events come back to onPlayEvent
        // on this view.
        txLivePlayer = new TXLivePlayer(mContext);
        txLivePlayer.setPlayerView(txCloudVideoView);
        // render mode and rotation values of the TX SDK
        txLivePlayer.setRenderMode(1);
        txLivePlayer.setRenderRotation(0);
        txLivePlayer.setPlayListener(this);
        // Starts at the portrait size; onConfigurationChanged switches it when the orientation
        // changes.
        changeContainerViewSize(false);
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        txLivePlayer.snapshot(listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape takes the full-screen branch; any other orientation value is sized as
        // portrait.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        changeContainerViewSize(landscape);
    }

    /**
     * Sizes the video container from the screen width and sets or clears the full-screen window
     * flags. The cast of mContext requires the view to be built with an Activity context.
     */
    public void changeContainerViewSize(boolean landscape) {
        ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        int screenWidth = ScreenUtils.getScreenWidth();
        if (landscape) {
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            llContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            ivFullScreen.setImageResource(R.drawable.small_screen);
            layoutParams.height = screenWidth;
        } else {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
            llContainer.setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
            ivFullScreen.setImageResource(R.drawable.full_screen);
            // Portrait keeps a 0.56 height-to-width ratio. For example, a 1080 px wide screen
            // gives (int) 604.8 = 604 px.
            layoutParams.height = (int) (screenWidth * 0.56f);
        }
        llContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_container) {
            // Taps on the video bring up the tools only while playing (state 1), because the
            // paused view already shows them.
            if (mPlayerState == 1) {
                showToolsView();
            }
        } else if (id == R.id.iv_player) {
            // The button toggles: playing pauses and paused resumes. Every other state (loading,
            // error, completed or never started) goes through start.
            switch (mPlayerState) {
                case 1:
                    pause();
                    break;
                case 2:
                    resume();
                    break;
                default:
                    start();
                    break;
            }
        } else if (id == R.id.tv_reset) {
            // Replay from the completed screen. Setting the flag first makes start issue a new
            // startPlay instead of showing the completed view again.
            isCanReplay = true;
            start();
        } else if (id == R.id.tv_error_btn) {
            // The tag holds the errorType stored by error, which runs before the error panel and
            // this button become visible.
            int tag = (int) tvErrorBtn.getTag();
            switch (tag) {
                case 1:
                    if (onPlayerListener != null) {
                        onPlayerListener.onClickErrorButton(tag);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Network error: without a connection the button opens the system network
                    // settings; with one it restarts playback from the start.
                    if (!NetUtils.isConnected()) {
                        ApkUtils.openNetSetting(mContext);
                    } else {
                        isCanReplay = true;
                        start();
                    }
                    break;
                case 4:
                    // Storing the traffic-play setting lets the next inspectPlayer pass. If the
                    // stream was paused before the prompt, restoring state 2 (error set it to 4)
                    // sends resume down its txLivePlayer.resume branch instead of restarting.
                    PlayerUtils.setUseTrafficPlay(true);
                    if (mStateBeforeError == 2) {
                        mPlayerState = 2;
                        resume();
                    } else {
                        start();
                    }
                    break;
                default:
                    isCanReplay = true;
                    start();
                    break;
            }
        } else if (id == R.id.tv_share_wechat) {
            if (onPlayerListener != null) {
                onPlayerListener.onShare(1);
            }
        } else if (id == R.id.tv_share_friend) {
            if (onPlayerListener != null) {
                onPlayerListener.onShare(2);
            }
        } else if (id == R.id.tv_share_qq) {
            if (onPlayerListener != null) {
                onPlayerListener.onShare(3);
            }
        } else if (id == R.id.tv_share_space) {
            if (onPlayerListener != null) {
                onPlayerListener.onShare(4);
            }
        } else if (id == R.id.iv_full_screen) {
            changedScreenDirection();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * On release it seeks to the bar value, which updateProgress fills in milliseconds, then calls
     * resume so playback continues or starts again from the current state.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        seekTo(progress);
        resume();
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    /**
     * Maps SDK event codes to view changes; any code not listed is ignored.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        // event codes of the TX SDK
        switch (event) {
            // This code is routed to error type 3, so the error button retries through the
            // connection check.
            case -2301:
                error(3, 3, "视频播放失败!");
                break;
            case 2001:
                setLoadingView();
                break;
            case 2004:
                // With isCanPlayer false, the stream is paused as soon as this event arrives. That
                // leaves state 2, so a later resume continues it.
                if (isCanPlayer) {
                    setStartedView();
                    showToolsView();
                } else {
                    pause();
                }
                break;
            case 2005:
                // The three bundle values are milliseconds and are passed to updateProgress as
                // current, buffered and total.
                int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                int duration = param.getInt("EVT_PLAYABLE_DURATION_MS");
                int totalDuration = param.getInt("EVT_PLAY_DURATION_MS");
                updateProgress(progress, duration, totalDuration);
                break;
            case 2006:
                setCompletedView();
                break;
            case 2007:
                // Only the loading overlay is shown here. Unlike setLoadingView, this leaves
                // mPlayerState and the other panels as they are.
                llLoading.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public TXLivePlayer getPlayerObiect() {
        return txLivePlayer;
    }

    @Override
    public void init(int playMode) {
        // The && binds tighter than ||, so this returns when the player exists and is playing, or
        // when any state above 0 has been reached, and a running view is not reset.
        if (null != txLivePlayer && txLivePlayer.isPlaying() || mPlayerState > 0)
            return;
        setInitView();
        // The initial view shows only the preview, the duration text and the play button; the
        // progress widgets are hidden and full screen stays reachable.
        llPlayer.setVisibility(GONE);
        tvCurrentPosition.setVisibility(INVISIBLE);
        sbProgress.setVisibility(INVISIBLE);
        tvTotalDuration.setVisibility(INVISIBLE);
        ivFullScreen.setVisibility(VISIBLE);
    }

    @Override
    public void init(Activity activity, int playMode, String playerUrl, String imgUrl, String
            duration) {
        init(playMode);
        initPlayData(activity, playerUrl, imgUrl, duration);
    }

    private void initPlayData(Activity activity, String playerUrl, String imgUrl, String duration) {
        // playerUrl is checked for emptiness by inspectPlayer and handed to startPlay by start.
        // The video_default drawable shows while the preview loads and if it fails.
        this.playerUrl = playerUrl;
        Glide.with(activity).load(imgUrl).apply(new RequestOptions().error(R.drawable.video_default)
                .placeholder(R.drawable.video_default)).into(ivPreview);
        tvDuration.setText(duration);
    }

    /**
     * Runs the checks in order and stops at the first failure: empty URL (type 1), missing player
     * (type 2, which also rebuilds it), no connection (type 3), then a network type other than 1
     * without traffic play (type 4). Returns true only when all checks pass.
     */
    @Override
    public boolean inspectPlayer() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(playerUrl)) {
            error(1, 1, "当前视频地址无效!");
        } else if (txLivePlayer == null) {
            error(2, 2, "播放器异常,请稍后重试!");
            initVodPlayer();
        } else if (!NetUtils.isConnected()) {
            // A playing stream is paused in the SDK first, and the error view then replaces the
            // started view.
            if (mPlayerState == 1) {
                txLivePlayer.pause();
            }
            // A completed video with no replay requested skips the error and keeps its completed
            // screen. For example, state 5 with isCanReplay false makes this method return false
            // silently.
            if (mPlayerState != 5 || isCanReplay) {
                error(3, 3, "网络断开,请联网后重试.");
            }
        } else {
            int networkType = NetUtils.getNetworkType();
            boolean isUseTrafficPlay = PlayerUtils.getUseTrafficPlay();
            if (networkType == 1 || isUseTrafficPlay) {
                isSuccess = true;
            } else {
                if (mPlayerState == 1) {
                    txLivePlayer.pause();
                }
                if (mPlayerState != 5 || isCanReplay) {
                    error(4, 4, "当前使用数据流量,是否继续播放?");
                }
            }
        }
        return isSuccess;
    }

    @Override
    public int getPlayerState() {
        return mPlayerState;
    }

    @Override
    public boolean isPlaying() {
        return txLivePlayer != null && txLivePlayer.isPlaying();
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
        this.onPlayerListener = onPlayerListener;
    }

    @Override
    public void unOnPlayerListener() {
        if (onPlayerListener != null) {
            onPlayerListener = null;
        }
    }

    /**
     * After inspectPlayer passes, the branch depends on mPlayerState. State 1 only refreshes the
     * started view, 5 without replay shows completion again, and 2 resumes. Anything else (0, 4,
     * or 5 with replay) clears isCanReplay and starts the URL again, showing loading until a later
     * play event changes the view.
     */
    @Override
    public void start() {
        Logger.e("TXVodPlayerView start getPlayerState():" + mPlayerState);
        if (inspectPlayer()) {
            if (mPlayerState == 1) {
                setStartedView();
            } else if (mPlayerState == 5 && !isCanReplay) {
                setCompletedView();
            } else if (mPlayerState == 2) {
                txLivePlayer.resume();
                setStartedView();
            } else {
                isCanReplay = false;
                txLivePlayer.startPlay(playerUrl, 3);
                setLoadingView();
            }
        }
    }

    @Override
    public void start(Activity activity, String playerUrl, String imgUrl, String duration) {
        initPlayData(activity, playerUrl, imgUrl, duration);
        start();
    }

    @Override
    public void pause() {
        Logger.e("TXVodPlayerView pause");
        // After destroy the player is null, and pause does nothing, leaving the view as it was.
        if (null == txLivePlayer) return;
        txLivePlayer.pause();
        setPausedView();
    }

    @Override
    public void autoPause() {
        Logger.e("TXVodPlayerView autoPause");
        if (mPlayerState == 1) {
            mAutoPlayerState = true;
            pause();
        }
    }

    /**
     * A paused stream resumes in the SDK; any other state falls back to start, which runs
     * inspectPlayer a second time.
     */
    @Override
    public void resume() {
        Logger.e("TXVodPlayerView resume");
        if (inspectPlayer()) {
            if (mPlayerState == 2) {
                txLivePlayer.resume();
                setStartedView();
            } else {
                start();
            }
        }
    }

    @Override
    public void autoResume() {
        if (mAutoPlayerState) {
            Logger.e("TXVodPlayerView autoResume");
            mAutoPlayerState = false;
            resume();
        }
    }

    @Override
    public void stop() {
        // Unlike destroy, this keeps the player object for a later start. setInitView does not
        // change mPlayerState, so the next start still picks its branch from the previous state.
        if (txLivePlayer != null) {
            Logger.e("TXVodPlayerView stop");
            txLivePlayer.stopPlay(false);
        }
        setInitView();
    }

    /**
     * Releases the SDK player and surface and nulls both. A later start then fails the
     * missing-player check in inspectPlayer, which reports error 2 and builds a new player.
     */
    @Override
    public void destroy() {
        if (null != txLivePlayer) {
            txLivePlayer.stopPlay(true);
            txLivePlayer = null;
        }
        if (null != txCloudVideoView) {
            txCloudVideoView.onDestroy();
            txCloudVideoView = null;
        }
        setInitView();
    }

    /**
     * Switches to the error panel and stores errorType in the button tag for onClick. Types 1 and
     * 2 hide the button, and 3 and 4 relabel it. Any other type replaces the message, stops
     * playback and resets the state to 0. The listener receives every error, whatever its type.
     */
    @Override
    public void error(int errorType, int errorCode, String message) {
        // Must run before setErrorView, which overwrites mPlayerState with 4.
        mStateBeforeError = mPlayerState;
        setErrorView();
        tvErrorMsg.setText(message);
        tvErrorBtn.setTag(errorType);

        // Made visible first so that types 3 and 4 show it; types 1 and 2 hide it again below.
        tvErrorBtn.setVisibility(VISIBLE);
        switch (errorType) {
            case 1:
                tvErrorBtn.setVisibility(INVISIBLE);
                break;
            case 2:
                tvErrorBtn.setVisibility(INVISIBLE);
                break;
            case 3:
                tvErrorBtn.setText("联网重试");
                break;
            case 4:
                tvErrorBtn.setText("继续播放");
                break;
            default:
                tvErrorMsg.setText("播放器异常,请稍后重试!");
                tvErrorBtn.setText("马上重试");
                txLivePlayer.stopPlay(false);
                mPlayerState = 0;
                break;
        }
        if (onPlayerListener != null) {
            onPlayerListener.onError(errorType, errorCode, message);
        }
    }

    @Override
    public void seekTo(int progress) {
        txLivePlayer.seek(progress);
    }

    @Override
    public void setCanReplay(boolean isCanReplay) {
        this.isCanReplay = isCanReplay;
    }

    @Override
    public void showToolsView() {
        // The default tools timeout is 5000 ms.
        showToolsView(5000);
    }

    /**
     * Restarting the countdown goes through stopCountDown, whose direct onFinish call hides the
     * tools and notifies the listener before they are shown again here. The new timer hides them
     * after msec milliseconds.
     */
    @Override
    public void showToolsView(int msec) {
        startCountDown(msec);
        ivPlayer.setVisibility(VISIBLE);
        llTools.setVisibility(VISIBLE);
        pbProgress.setVisibility(GONE);
        if (onPlayerListener != null) {
            onPlayerListener.showToolsView();
        }
    }

    @Override
    public void hideToolsView() {
        ivPlayer.setVisibility(GONE);
        llTools.setVisibility(GONE);
        pbProgress.setVisibility(VISIBLE);
        if (onPlayerListener != null) {
            onPlayerListener.hideToolsView();
        }
    }

    @Override
    public void updateProgress(int currentPosition, int bufferPosition, int duration) {
        Logger.d("TXVodPlayerView updateProgress duration = " + duration
                + " , bufferPosition = " + bufferPosition
                + " , curPosition = " + currentPosition);
        tvCurrentPosition.setText(PlayerUtils.formatTime(currentPosition));
        tvTotalDuration.setText(PlayerUtils.formatTime(duration));
        sbProgress.setMax(duration);
        sbProgress.setSecondaryProgress(bufferPosition);
        sbProgress.setProgress(currentPosition);
        pbProgress.setMax(duration);
        pbProgress.setSecondaryProgress(bufferPosition);
        pbProgress.setProgress(currentPosition);
        if (onPlayerListener != null) {
            onPlayerListener.updateProgress(currentPosition, bufferPosition, duration);
        }
    }

    @Override
    public void changedScreenDirection() {
        if (onPlayerListener != null) {
            onPlayerListener.onChangedScreenDirection();
        }
    }

    @Override
    public void isCanPlayer(boolean isCanPlayer) {
        this.isCanPlayer = isCanPlayer;
    }

    @Override
    public void photoNetChanged() {
        // Reacts only to losing the connection while playing. A restored connection does nothing
        // here; playback is retried through the error button.
        if (!NetUtils.isConnected() && mPlayerState == 1) {
            txLivePlayer.pause();
            error(3, 3, "网络断开,请联网后重试.");
        }
    }

    /**
     * Ticks every second, but only onFinish acts, hiding the tools after msec milliseconds. Any
     * earlier timer is cleared first, so at most one is running.
     */
    private void startCountDown(int msec) {
        stopCountDown();
        mCountDownTimer = new CountDownTimer(msec, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideToolsView();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * When a timer exists, onFinish runs before cancel, so stopping it hides the tools at once
     * rather than only dropping the timeout. Each set*View call therefore starts with the tools
     * hidden unless it shows them again.
     */
    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Resets to the preview with the play icon and duration text. Unlike the other set*View
     * methods, it leaves mPlayerState unchanged.
     */
    private void setInitView() {
        stopCountDown();
        ivPlayer.setImageResource(R.drawable.play_white);

        ivPreview.setVisibility(VISIBLE);
        ivPlayer.setVisibility(VISIBLE);
        tvDuration.setVisibility(VISIBLE);

        llLoading.setVisibility(GONE);
        tvReset.setVisibility(GONE);
        llShare.setVisibility(GONE);
        llErrorView.setVisibility(GONE);

        llTools.setVisibility(GONE);
        pbProgress.setVisibility(GONE);

        if (onPlayerListener != null) {
            onPlayerListener.onInit();
        }
    }

    /**
     * State 0 hides everything except the loading overlay. The stop icon is set in advance for
     * when the play button reappears.
     */
    private void setLoadingView() {
        stopCountDown();
        mPlayerState = 0;
        ivPlayer.setImageResource(R.drawable.stop_white);

        ivPreview.setVisibility(GONE);
        ivPlayer.setVisibility(GONE);
        tvDuration.setVisibility(GONE);

        llLoading.setVisibility(VISIBLE);
        tvReset.setVisibility(GONE);
        llShare.setVisibility(GONE);
        llErrorView.setVisibility(GONE);

        llTools.setVisibility(GONE);
        pbProgress.setVisibility(GONE);

        if (onPlayerListener != null) {
            onPlayerListener.onLoading();
        }
    }

    /**
     * State 1 hides the controls and keeps only the thin progress bar. A tap on the container
     * brings the tools back through onClick.
     */
    private void setStartedView() {
        stopCountDown();
        mPlayerState = 1;
        ivPlayer.setImageResource(R.drawable.stop_white);

        ivPreview.setVisibility(GONE);
        ivPlayer.setVisibility(GONE);
        tvDuration.setVisibility(GONE);

        llLoading.setVisibility(GONE);
        tvReset.setVisibility(GONE);
        llShare.setVisibility(GONE);
        llErrorView.setVisibility(GONE);

        llTools.setVisibility(GONE);
        pbProgress.setVisibility(VISIBLE);

        if (onPlayerListener != null) {
            onPlayerListener.onStarted();
        }
    }

    /**
     * State 2 shows the play icon and the tools bar with no timer, so they stay until the next
     * state change.
     */
    private void setPausedView() {
        stopCountDown();
        mPlayerState = 2;
        ivPlayer.setImageResource(R.drawable.play_white);

        ivPreview.setVisibility(GONE);
        ivPlayer.setVisibility(VISIBLE);
        tvDuration.setVisibility(GONE);

        llLoading.setVisibility(GONE);
        tvReset.setVisibility(GONE);
        llShare.setVisibility(GONE);
        llErrorView.setVisibility(GONE);

        llTools.setVisibility(VISIBLE);
        pbProgress.setVisibility(GONE);

        if (onPlayerListener != null) {
            onPlayerListener.onPaused();
        }
    }

    /**
     * State 5 shows the preview with the replay and share panels; tvReset leads to the replay
     * branch in onClick.
     */
    private void setCompletedView() {
        stopCountDown();
        mPlayerState = 5;
        ivPlayer.setImageResource(R.drawable.play_white);

        ivPreview.setVisibility(VISIBLE);
        ivPlayer.setVisibility(GONE);
        tvDuration.setVisibility(GONE);

        llLoading.setVisibility(GONE);
        tvReset.setVisibility(VISIBLE);
        llShare.setVisibility(VISIBLE);
        llErrorView.setVisibility(GONE);

        llTools.setVisibility(GONE);
        pbProgress.setVisibility(GONE);

        if (onPlayerListener != null) {
            onPlayerListener.onCompletion();
        }
    }

    /**
     * State 4 does not notify the listener itself, because error reports onError after filling in
     * the message and button.
     */
    private void setErrorView() {
        stopCountDown();
        mPlayerState = 4;
        ivPlayer.setImageResource(R.drawable.play_white);

        ivPreview.setVisibility(VISIBLE);
        ivPlayer.setVisibility(GONE);
        tvDuration.setVisibility(GONE);

        llLoading.setVisibility(GONE);
        tvReset.setVisibility(GONE);
        llShare.setVisibility(GONE);
        llErrorView.setVisibility(VISIBLE);

        llTools.setVisibility(GONE);
        pbProgress.setVisibility(GONE);
    }
}
