/*
 * Wraps a Tencent TXVodPlayer in a FrameLayout that draws its own overlay: preview image, play
 * button, loading, error, share, pay and tool views, plus a seek bar and a thin progress bar.
 * Public calls such as start, pause, resume and error, and the player's onPlayEvent callbacks,
 * feed into a handful of private setXxxView methods. Those methods set the integer mPlayerState,
 * switch the overlay views together and then notify an optional OnPlayerListener. Before playback,
 * inspectPlayer checks the URL, the player, the network and traffic consent, and turns any failure
 * into the error overlay, whose button tag drives recovery in onClick. A CountDownTimer auto-hides
 * the tool views, and the hosting context must be an Activity.
 */
package com.cyrodor.chuangyebao.library.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.FileUtils;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ScreenUtils;

public class TXVodPlayerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IVideoController<TXVodPlayer>, ITXVodPlayListener {

    /**
     * Milliseconds the tool views stay up after showToolsView() with no argument, before the
     * countdown hides them.
     */
    private final static int TOOL_VIEW_TIME = 5000;
    private Context mContext;
    private OnPlayerListener onPlayerListener;
    private int mPlayMode;/*播放模式：0带进度控制，1隐藏进度控制*/
    private boolean isPay = false;/*是否付费预览*/
    private boolean isCanPlayer = true;//开始播放时是否允许继续播放
    private boolean isCanReplay = false;/*是否允许重新播放*/
    private boolean isCanShare = true;/*是否可以分享*/
    /**
     * Only 0, 1, 2, 4 and 5 are assigned in this class; start, resume, inspectPlayer and the click
     * handlers read it to decide what a tap does. The value 0 is used for both the initial and the
     * loading overlay, so a check for 0 cannot tell them apart.
     */
    private int mPlayerState;/*播放器当前状态：0初始或加载中，1播放中，2暂停，4出错，5播放完成*/
    private int mStateBeforeError;/*出错前的状态，流量提醒后据此恢复播放*/
    /**
     * autoPause sets this only when it actually paused playback, so autoResume restarts only what
     * autoPause stopped and not a pause the user chose.
     */
    private boolean mAutoPlayerState = false;//记录自动暂停，用于自动恢复
    /**
     * Last EVT_PLAY_PROGRESS_MS value shown; progress events that carry the same value are
     * dropped.
     */
    private int lastProgress = 0;/*腾讯播放器最后的播放进度*/
    private String playerUrl;//当前播放视频
    /**
     * Current auto-hide timer for the tool views; null when none is running.
     */
    private CountDownTimer mCountDownTimer;
    private boolean isShowDuration = true;

    private FrameLayout llContainer;
    private ImageView ivPreview;

    private LinearLayout llPlayer;
    private ImageView ivPlayer;/*播放/暂停按钮*/
    public TextView tvDuration;/*总时长*/
    public LinearLayout llShare;
    public TextView tvShareWechat;//微信分享按钮
    public TextView tvShareFriend;//朋友圈分享按钮
    public TextView tvShareQQ;//QQ好友分享按钮
    public TextView tvShareSpace;//QQ空间分享按钮
    public TextView tvReset;//重新播放
    public LinearLayout llErrorView;
    public TextView tvErrorMsg;//错误提示
    public TextView tvErrorBtn;//错误点击
    private LinearLayout llLoading;
    private LinearLayout clPay;
    private TextView tvPay;
    private LinearLayout llPayHint;
    private TextView tvPayHint;
    private View viewPayHint;
    private LinearLayout llTools;/*工具栏*/
    private TextView tvCurrentPosition;/*当前时长*/
    private SeekBar sbProgress;/*进度条*/
    private TextView tvTotalDuration;/*总时长*/
    private ImageView ivFullScreen;/*横竖屏切换*/
    private ProgressBar pbProgress;/*进度条*/

    // 播放器
    private TXCloudVideoView txCloudVideoView;
    /**
     * initVodPlayer replaces this and destroy sets it to null; inspectPlayer rebuilds it when it
     * finds null.
     */
    private TXVodPlayer txVodPlayer;

    public TXVodPlayerView(Context context) {
        this(context, null);
    }

    public TXVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, binds every child, and routes their clicks and the seek
     * bar to this object. Only then does it build the player, because initVodPlayer adds the video
     * surface to llContainer and resizes it. The context is cast to Activity in
     * changeContainerViewSize, so a non-Activity context fails during construction.
     */
    public TXVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_video_player, this);
        this.mContext = context;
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
        clPay = findViewById(R.id.cl_pay);
        tvPay = findViewById(R.id.tv_pay);
        llPayHint = findViewById(R.id.ll_pay_hint);
        tvPayHint = findViewById(R.id.tv_pay_hint);
        viewPayHint = findViewById(R.id.view_pay_hint);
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
        tvPay.setOnClickListener(this);
        tvPayHint.setOnClickListener(this);

        initVodPlayer();
    }

    /**
     * Read only by setInitView, which shows the duration label when this is true; the setter
     * itself changes no view.
     */
    public void setShowDuration(boolean showDuration) {
        isShowDuration = showDuration;
    }

    /**
     * Affects llPayHint in the init and started overlays. On completion it shows the pay panel
     * instead of the share row, and it takes effect at the next state change.
     */
    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isPay() {
        return isPay;
    }

    /**
     * Both pay buttons share one label; taps on either reach the listener as onShare(5).
     */
    public void setTvPay(String text) {
        tvPay.setText(text);
        tvPayHint.setText(text);
    }

    /**
     * 初始化
     */
    public void initVodPlayer() {
        // Drops any previous video surface so repeated calls leave a single TXCloudVideoView in
        // the container; the old player object is not stopped here.
        if (llContainer.getChildCount() > 0) {
            llContainer.removeAllViews();
        }
        txCloudVideoView = new TXCloudVideoView(mContext);
        llContainer.addView(txCloudVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The new player is bound to the fresh surface and gets this view as its event listener,
        // so onPlayEvent drives the overlay states.
        txVodPlayer = new TXVodPlayer(mContext);
        txVodPlayer.setPlayerView(txCloudVideoView);
        //配置视频缓存
        if (ApkUtils.lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The cache keeps at most 20 items in the folder that FileUtils.getAppSdPath(5)
            // returns.
            TXVodPlayConfig txVodPlayConfig = new TXVodPlayConfig();
            txVodPlayConfig.setCacheFolderPath(FileUtils.getAppSdPath(5));
            txVodPlayConfig.setMaxCacheItems(20);
            txVodPlayer.setConfig(txVodPlayConfig);
        }
        txVodPlayer.setRenderMode(1);
        txVodPlayer.setRenderRotation(0);
        txVodPlayer.setVodListener(this);
        // A freshly built player always starts in the non-fullscreen size.
        changeContainerViewSize(false);
    }

    public void setProgressDrawable(int drawable) {
        pbProgress.setProgressDrawable(mContext.getResources().getDrawable(drawable));
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener iTXSnapshotListener) {
        txVodPlayer.snapshot(iTXSnapshotListener);
    }

    /**
     * Starts autoplay of a fixed address directly on the player. It bypasses inspectPlayer and the
     * overlay state changes that start() performs.
     */
    public void preloading() {
        txVodPlayer.setAutoPlay(true);
        String url = "http://YOUR_APP_ID.vod2.myqcloud.com/xxxxx/v.f10.mp4";
        txVodPlayer.startPlay(url);
    }

    /**
     * Resizes whenever this view receives a configuration change, so a rotation requested through
     * changedScreenDirection is reflected here once the new configuration arrives.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeContainerViewSize(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Width always fills the parent. Height is the screen width in full screen, or 56% of it
     * otherwise: a 1080-pixel width gives (int)(1080 * 0.56f) = 604 pixels. Full screen also sets
     * the window fullscreen flag and hides the navigation and status bars on the container;
     * leaving full screen clears them again.
     */
    public void changeContainerViewSize(boolean isFullScreen) {
        ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        int windowWidth = ScreenUtils.getScreenWidth();
        if (isFullScreen) {
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            llContainer.setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
            ivFullScreen.setImageResource(R.drawable.small_screen);
            layoutParams.height = windowWidth;
        } else {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            llContainer.setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
            ivFullScreen.setImageResource(R.drawable.full_screen);
            layoutParams.height = (int) (windowWidth * 0.56f);
        }
        llContainer.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Taps on the video toggle the tool views, but only while playing. The visibility of
        // ivPlayer is used as the sign that the tools are currently shown.
        if (i == R.id.ll_container) {
            if (mPlayerState == 1) {
                if (ivPlayer.getVisibility() == VISIBLE) {
                    // Cancelling first keeps the old timer from firing its hide later. When a
                    // timer exists, stopCountDown already hides the tools through onFinish.
                    stopCountDown();
                    hideToolsView();
                } else {
                    showToolsView();
                }
            }
        } else if (i == R.id.iv_player) {
            // In states 0, 4 and 5 the play/pause button goes through start(), which chooses
            // between a fresh play, resuming, or re-showing the completion view.
            switch (mPlayerState) {
                case 1://播放中
                    pause();
                    break;
                case 2://暂停中
                    resume();
                    break;
                default:
                    start();
                    break;
            }
        } else if (i == R.id.tv_reset) {
            //重播
            isCanReplay = true;
            start();
        } else if (i == R.id.tv_error_btn) {
            // The tag is the errorType that error() stores before it shows this button, so the
            // cast sees an Integer.
            int code = (int) tvErrorBtn.getTag();
            switch (code) {
                case 1://视频地址无效，交给监听处理
                    if (onPlayerListener != null) {
                        onPlayerListener.onClickErrorButton(code);
                    }
                    break;
                case 2://播放器异常
                    break;
                case 3://网络断开，恢复网络后重试。
                    // Still offline: the user is sent to network settings and the error view
                    // stays; the retry happens on a later tap.
                    if (!NetUtils.isConnected()) {
                        ApkUtils.openNetSetting(mContext);
                        return;
                    }
                    isCanReplay = true;
                    start();
                    break;
                case 4://非WiFi下，提醒消耗流量，点击继续播放进行播放
                    // The consent recorded through PlayerUtils is what inspectPlayer's traffic
                    // check reads, so later checks pass on mobile data.
                    PlayerUtils.setUseTrafficPlay(true);
                    // error() had set the state to 4, so a pause recorded in mStateBeforeError is
                    // put back to 2 for resume() to continue. Any other earlier state restarts
                    // through start(), which from state 4 calls startPlay.
                    if (mStateBeforeError == 2) {
                        mPlayerState = 2;
                        resume();
                    } else {
                        start();
                    }
                    break;
                default://其他错误，点击“马上重试”按钮进行重试
                    isCanReplay = true;
                    start();
                    break;
            }
        } else if (i == R.id.tv_share_wechat) {
            // The four share buttons map to codes 1 to 4 in the order checked here; the pay
            // buttons reuse onShare with 5.
            if (onPlayerListener != null) {
                onPlayerListener.onShare(1);
            }
        } else if (i == R.id.tv_share_friend) {
            if (onPlayerListener != null) {
                onPlayerListener.onShare(2);
            }
        } else if (i == R.id.tv_share_qq) {
            if (onPlayerListener != null) {
                onPlayerListener.onShare(3);
            }
        } else if (i == R.id.tv_share_space) {
            if (onPlayerListener != null) {
                onPlayerListener.onShare(4);
            }
        } else if (i == R.id.iv_full_screen) {
            // Only notifies the listener; this branch rotates nothing itself.
            if (onPlayerListener != null) {
                onPlayerListener.onChangedScreenDirection();
            }
        } else if (i == R.id.tv_pay_hint || i == R.id.tv_pay) {
            if (onPlayerListener != null) {
                onPlayerListener.onShare(5);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seek bar units are milliseconds, because updateProgress sets its max from
        // EVT_PLAY_DURATION_MS. The integer division truncates to whole seconds, so 83750 becomes
        // 83. resume() then continues only if the state is 2.
        Logger.e("onStopTrackingTouch：" + seekBar.getProgress());
        seekTo(seekBar.getProgress() / 1000);
        resume();
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // Events are matched by numeric code. This one opens the network error overlay; 2001 shows
        // loading, 2004 marks playback as started, 2005 carries progress, 2006 means completion,
        // and 2007 shows only the spinner.
        if (event == -2301) {
            error(3, 3, "视频播放失败!");
        } else if (event == 2001) {
            setLoadingView();
        } else if (event == 2004) {
            // With isCanPlayer false, the first start event pauses at once and leaves the paused
            // overlay, so the video loads but does not keep playing.
            if (isCanPlayer) {
                setStartedView();
                showToolsView();
            } else {
                pause();
            }
        } else if (event == 2005) {
            int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
            // Progress is pushed only while playing and only when it changed, so repeated or late
            // events after a pause do not move the bars.
            if (progress != lastProgress && mPlayerState == 1) {
                lastProgress = progress;
                int playable = bundle.getInt("EVT_PLAYABLE_DURATION_MS");//缓冲长度
                int duration = bundle.getInt("EVT_PLAY_DURATION_MS");//总长度
                updateProgress(progress, playable, duration);
            }
        } else if (event == 2006) {
            setCompletedView();
        } else if (event == 2007) {
            // Only the spinner is shown; mPlayerState and the other views stay as they are.
            llLoading.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public TXVodPlayer getPlayerObiect() {
        return txVodPlayer;
    }

    @Override
    public void init(int playMode) {
        // Ignored when the player reports playing or the state is nonzero (&& binds before ||), so
        // a loading, paused, errored or completed view is not reset. Modes other than 0 and 1
        // leave the control visibility untouched.
        if (txVodPlayer != null && txVodPlayer.isPlaying() || mPlayerState > 0) {
            return;
        }
        setInitView();
        this.mPlayMode = playMode;
        switch (mPlayMode) {
            case 0:
                llPlayer.setVisibility(VISIBLE);
                tvCurrentPosition.setVisibility(VISIBLE);
                sbProgress.setVisibility(VISIBLE);
                tvTotalDuration.setVisibility(VISIBLE);
                break;
            case 1:
                llPlayer.setVisibility(GONE);
                tvCurrentPosition.setVisibility(INVISIBLE);
                sbProgress.setVisibility(INVISIBLE);
                tvTotalDuration.setVisibility(INVISIBLE);
                break;
        }
    }

    public void setFullScreen(boolean full) {
        ivFullScreen.setVisibility(full ? VISIBLE : GONE);
    }

    @Override
    public void init(Activity activity, int playMode, String playerUrl, String imageUrl, String duration) {
        // The play data is applied even when init(playMode) returned early, so a new URL and
        // preview replace the old ones without resetting the overlay.
        init(playMode);
        initPlayData(activity, playerUrl, imageUrl, duration);
    }

    private void initPlayData(Activity activity, String playerUrl, String imageUrl, String duration) {
        this.playerUrl = playerUrl;
        // The same default drawable serves as both placeholder and error image; Glide is bound to
        // the given activity.
        Glide.with(activity).load(imageUrl).apply(new RequestOptions().error(R.drawable.video_default).placeholder(R.drawable.video_default)).into(ivPreview);
        tvDuration.setText(duration);
    }

    @Override
    public boolean inspectPlayer() {
        // Checks run in order and the first failure wins: empty URL, missing player (rebuilt after
        // reporting), no network, then mobile network without traffic consent. A network failure
        // while playing pauses the native player directly, and error() then sets state 4. If the
        // video has completed and replay is not allowed, no error is shown and the completion view
        // stays, yet false is still returned.
        boolean isPass = true;
        if (TextUtils.isEmpty(playerUrl)) {
            isPass = false;
            error(1, 1, "当前视频地址无效!");
        } else if (txVodPlayer == null) {
            isPass = false;
            error(2, 2, "播放器异常,请稍后重试!");
            initVodPlayer();
        } else if (!NetUtils.isConnected()) {//无网络
            isPass = false;
            if (mPlayerState == 1) {
                txVodPlayer.pause();
            }
            if (!(mPlayerState == 5 && !isCanReplay)) {
                error(3, 3, "网络断开,请联网后重试.");
            }
        } else {//有网络
            // Network type 1 passes unconditionally; any other type needs the stored traffic
            // consent.
            int type = NetUtils.getNetworkType();
            boolean useTraffic = PlayerUtils.getUseTrafficPlay();
            if (type != 1 && !useTraffic) { //非WiFi且未允许使用流量播放
                isPass = false;
                if (mPlayerState == 1) {
                    txVodPlayer.pause();
                }
                if (!(mPlayerState == 5 && !isCanReplay)) {
                    error(4, 4, "当前使用数据流量,是否继续播放?");
                }
            }
        }
        return isPass;
    }

    @Override
    public int getPlayerState() {
        return mPlayerState;
    }

    @Override
    public boolean isPlaying() {
        // Returns false after destroy, since the player reference is null then.
        return txVodPlayer != null && txVodPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        // The cast drops any fraction of the value getCurrentPlaybackTime returns.
        return (int) txVodPlayer.getCurrentPlaybackTime();
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener listener) {
        this.onPlayerListener = listener;
    }

    @Override
    public void unOnPlayerListener() {
        if (onPlayerListener != null) {
            onPlayerListener = null;
        }
    }

    @Override
    public void start() {
        Logger.e("TXVodPlayerView start getPlayerState():" + mPlayerState);
        // Nothing happens unless inspectPlayer passes. When playing, only the started overlay is
        // refreshed; a finished video without replay permission re-shows the completion view; a
        // pause in mode 0 resumes in place. Everything else, including mode 1 pauses, errors and
        // replays, reloads the URL and waits in the loading state until the start event arrives.
        if (inspectPlayer()) {
            if (mPlayerState == 1) {
                setStartedView();
            } else {
                if (mPlayerState == 5 && !isCanReplay) {
                    setCompletedView();
                    return;
                }
                if (mPlayerState == 2 && mPlayMode == 0) {
                    txVodPlayer.resume();
                    setStartedView();
                } else {
                    // Clearing the flag here means each replay permission is used once.
                    isCanReplay = false;
                    txVodPlayer.startPlay(playerUrl);
                    setLoadingView();
                }
            }
        }
    }

    @Override
    public void start(Activity activity, String playerUrl, String imageUrl, String duration) {
        // Unlike init(activity, ...), this does not reset the overlay first.
        initPlayData(activity, playerUrl, imageUrl, duration);
        start();
    }

    @Override
    public void pause() {
        Logger.e("TXVodPlayerView pause");
        if (txVodPlayer == null) {
            return;
        }
        // Mode 1 stops rather than pauses, so resume() in that mode has to reload the URL with
        // startPlay.
        if (mPlayMode == 0) {
            txVodPlayer.pause();
        } else {
            txVodPlayer.stopPlay(false);
        }
        setPausedView();
    }

    @Override
    public void autoPause() {
        Logger.e("TXVodPlayerView autoPause");
        // The flag is recorded only for a pause that autoPause itself makes.
        if (mPlayerState == 1) {
            mAutoPlayerState = true;
            pause();
        }
    }

    @Override
    public void resume() {
        Logger.e("TXVodPlayerView resume");
        if (inspectPlayer()) {
            if (mPlayMode == 0 && mPlayerState == 2) {
                txVodPlayer.resume();
                setStartedView();
            } else if (mPlayMode == 1 && mPlayerState == 2) {
                isCanReplay = false;
                txVodPlayer.startPlay(playerUrl);
                setLoadingView();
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

    /**
     * Lets a caller arm or disarm the next autoResume directly.
     */
    public void setmAutoPlayerState(boolean mAutoPlayerState) {
        this.mAutoPlayerState = mAutoPlayerState;
    }

    @Override
    public void stop() {
        if (txVodPlayer != null) {
            Logger.e("TXVodPlayerView stop");
            // stop keeps the player object so start() can reuse it. destroy also releases the
            // surface and nulls both references, and inspectPlayer rebuilds them on the next
            // start.
            txVodPlayer.stopPlay(false);
        }
        setInitView();
    }

    @Override
    public void destroy() {
        if (txVodPlayer != null) {
            txVodPlayer.stopPlay(true);
            txVodPlayer = null;
        }
        if (txCloudVideoView != null) {
            txCloudVideoView.onDestroy();
            txCloudVideoView = null;
        }
        setInitView();
    }


    @Override
    public void error(int errorType, int errorCode, String errorMsg) {
        // Captured before setErrorView overwrites the state with 4, so the continue button can
        // return to a pause.
        mStateBeforeError = mPlayerState;
        setErrorView();
        tvErrorMsg.setText(errorMsg);
        tvErrorBtn.setTag(errorType);
        tvErrorBtn.setVisibility(VISIBLE);
        // Types 1 and 2 hide the button, and 3 and 4 relabel it. Any other type replaces the
        // message, stops the player and drops the state to 0 after setErrorView set 4, so a retry
        // through start() plays fresh. The listener still receives the original message.
        switch (errorType) {
            case 1://视频地址无效
                tvErrorBtn.setVisibility(INVISIBLE);
                break;
            case 2://播放器异常
                tvErrorBtn.setVisibility(INVISIBLE);
                break;
            case 3://网络断开，恢复网络后重试。
                tvErrorBtn.setText("联网重试");
                break;
            case 4://非WiFi下，提醒消耗流量，点击继续播放进行播放
                tvErrorBtn.setText("继续播放");
                break;
            default://其他错误，提示并重置播放器
                tvErrorMsg.setText("播放器异常,请稍后重试!");
                tvErrorBtn.setText("马上重试");
                txVodPlayer.stopPlay(false);
                mPlayerState = 0;
                break;
        }
        if (onPlayerListener != null) {
            onPlayerListener.onError(errorType, errorCode, errorMsg);
        }
    }

    @Override
    public void seekTo(int progress) {
        // Silently ignored after destroy.
        if (txVodPlayer != null) {
            txVodPlayer.seek(progress);
        }
    }

    @Override
    public void setCanReplay(boolean isReplay) {
        this.isCanReplay = isReplay;
    }

    @Override
    public void showToolsView() {
        showToolsView(TOOL_VIEW_TIME);
    }

    @Override
    public void showToolsView(int time) {
        // The timer must start before the views are made visible. startCountDown cancels any old
        // timer through stopCountDown, which runs onFinish and hides the tools, so showing them
        // afterwards wins.
        startCountDown(time);
        ivPlayer.setVisibility(VISIBLE);
        llTools.setVisibility(VISIBLE);
        pbProgress.setVisibility(GONE);
        if (onPlayerListener != null) {
            onPlayerListener.showToolsView();
        }
        viewPayHint.setVisibility(VISIBLE);
    }

    @Override
    public void hideToolsView() {
        // Tools and the thin progress bar are shown in turn: hiding the tools reveals pbProgress.
        ivPlayer.setVisibility(GONE);
        llTools.setVisibility(GONE);
        pbProgress.setVisibility(VISIBLE);
        if (onPlayerListener != null) {
            onPlayerListener.hideToolsView();
        }
        viewPayHint.setVisibility(GONE);
    }

    @Override
    public void updateProgress(int progress, int playable, int duration) {
        Logger.d("TXVodPlayerView updateProgress duration = " + duration + " , bufferPosition = " + playable + " , curPosition = " + progress);
        // Both bars take max, buffer and position in the same millisecond units, so no scaling is
        // needed here; the seek handler divides by 1000 on the way back.
        tvCurrentPosition.setText(PlayerUtils.formatTime(progress));
        tvTotalDuration.setText(PlayerUtils.formatTime(duration));
        sbProgress.setMax(duration);
        sbProgress.setSecondaryProgress(playable);
        sbProgress.setProgress(progress);
        pbProgress.setMax(duration);
        pbProgress.setSecondaryProgress(playable);
        pbProgress.setProgress(progress);
        if (onPlayerListener != null) {
            onPlayerListener.updateProgress(progress, playable, duration);
        }
    }

    @Override
    public void changedScreenDirection() {
        // Flips between the portrait and landscape requests; any requested orientation other than
        // landscape turns into landscape.
        if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void isCanPlayer(boolean canPlayer) {
        isCanPlayer = canPlayer;
    }

    @Override
    public void photoNetChanged() {
        // Reacts only to losing the connection while playing; regaining it does nothing until the
        // user taps retry.
        if (!NetUtils.isConnected() && mPlayerState == 1) {
            txVodPlayer.pause();
            error(3, 3, "网络断开,请联网后重试.");
        }
    }

    public void setCanShare(boolean canShare) {
        this.isCanShare = canShare;
    }

    /**
     * 开启隐藏播放工具
     */
    private void startCountDown(int time) {
        // Ticks every second, but only onFinish acts: it hides the tools after time milliseconds,
        // e.g. 5000 from showToolsView().
        stopCountDown();
        mCountDownTimer = new CountDownTimer(time, 1000) {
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

    private void stopCountDown() {
        if (mCountDownTimer != null) {
            // Running onFinish before cancel means stopping a running timer also hides the tools
            // and tells the listener. The state setters rely on this to clear the tool overlay.
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /***********************************************状态变化************************************************************/
    private void setInitView() {
        // Each state setter below follows the same pattern: stop the auto-hide timer, set
        // mPlayerState, set the visibility of the overlay views, then notify the listener. A new
        // or changed state must set all of these views, or an old overlay can stay visible.
        stopCountDown();
        mPlayerState = 0;
        ivPlayer.setImageResource(R.drawable.play_white);
        llPayHint.setVisibility(isPay ? VISIBLE : GONE);
        ivPreview.setVisibility(VISIBLE);
        ivPlayer.setVisibility(VISIBLE);
        if (isShowDuration) {
            tvDuration.setVisibility(VISIBLE);
        }
        llLoading.setVisibility(GONE);
        tvReset.setVisibility(GONE);
        llShare.setVisibility(GONE);
        llErrorView.setVisibility(GONE);
        llTools.setVisibility(GONE);
        pbProgress.setVisibility(GONE);
        viewPayHint.setVisibility(GONE);
        if (onPlayerListener != null) {
            onPlayerListener.onInit();
        }
    }

    private void setLoadingView() {
        stopCountDown();
        // Loading shares state 0 with init; the started state comes only from the player's start
        // event or a resume.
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
        viewPayHint.setVisibility(GONE);
        if (onPlayerListener != null) {
            onPlayerListener.onLoading();
        }
    }

    private void setStartedView() {
        stopCountDown();
        // The tool bar starts hidden, with only the thin progress bar visible; a tap on the video
        // or the start event's showToolsView brings the tools up.
        mPlayerState = 1;
        ivPlayer.setImageResource(R.drawable.stop_white);
        llPayHint.setVisibility(isPay ? VISIBLE : GONE);
        clPay.setVisibility(GONE);
        ivPreview.setVisibility(GONE);
        ivPlayer.setVisibility(GONE);
        tvDuration.setVisibility(GONE);
        llLoading.setVisibility(GONE);
        tvReset.setVisibility(GONE);
        llShare.setVisibility(GONE);
        llErrorView.setVisibility(GONE);
        llTools.setVisibility(GONE);
        pbProgress.setVisibility(VISIBLE);
        viewPayHint.setVisibility(GONE);
        if (onPlayerListener != null) {
            onPlayerListener.onStarted();
        }
    }

    private void setPausedView() {
        stopCountDown();
        // Paused shows the tools without starting a timer, so they stay up until the state
        // changes.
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
        viewPayHint.setVisibility(VISIBLE);
        if (onPlayerListener != null) {
            onPlayerListener.onPaused();
        }
    }

    private void setCompletedView() {
        stopCountDown();
        mPlayerState = 5;
        ivPlayer.setImageResource(R.drawable.play_white);
        ivPreview.setVisibility(VISIBLE);
        ivPlayer.setVisibility(GONE);
        tvDuration.setVisibility(GONE);
        llLoading.setVisibility(GONE);
        tvReset.setVisibility(VISIBLE);
        llPayHint.setVisibility(GONE);
        // Paid previews show the pay panel instead of the share row, and the share row appears
        // only when isCanShare allows it.
        if (isPay) {
            clPay.setVisibility(VISIBLE);
        } else {
            clPay.setVisibility(GONE);
            if (isCanShare) {
                llShare.setVisibility(VISIBLE);
            }
        }
        llErrorView.setVisibility(GONE);
        llTools.setVisibility(GONE);
        pbProgress.setVisibility(GONE);
        viewPayHint.setVisibility(GONE);
        if (onPlayerListener != null) {
            onPlayerListener.onCompletion();
        }
    }

    private void setErrorView() {
        stopCountDown();
        // No listener call here; error() reports to onError after it fills in the message and the
        // button.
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
        viewPayHint.setVisibility(GONE);
    }
}
