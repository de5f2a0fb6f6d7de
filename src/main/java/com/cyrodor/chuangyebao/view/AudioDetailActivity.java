/*
 * Shows an audio course detail page. The presenter hands the loaded detail to showDetail, which
 * sets the total time, parses a price string to decide whether playback is unlocked, and sets the
 * like icon. Playback runs through an MP3Player supplied by setPlayer; this activity reacts to its
 * start, progress, completion and error callbacks. It keeps isPaused, hasSeeked, resumeOnResume
 * and the seek-bar touch state in step across clicks, dragging and lifecycle calls. A compact
 * player bar follows list scrolling while audio plays or is paused, and the bottom area switches
 * between an info bar and a comment box.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.czt.mp3recorder.MP3Player;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.AudioDetailContract;
import com.cyrodor.chuangyebao.bean.AudioDetail;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.KeyboardVisibilityListener;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SoftKeyboardUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * 课程详情页面，Audio部分
 */

public class AudioDetailActivity extends SupportCommentDetailActivity<AudioDetailContract.AudioDetailPresenter> implements SeekBar.OnSeekBarChangeListener, MP3Player.OnMP3PlayerListener, AudioDetailContract.AudioDetailView {
    @BindView(R.id.common_recycler) RecyclerView commonRecycler;
    @BindView(R.id.common_refresh) PullToRefreshView commonRefresh;

    /**
     * ivPlay, seekBar, tvTotalTime, tvCurrentTime, rivMusicIcon and tvTrialTip are not bound by
     * id; they arrive through bindViews and stay null until that call.
     */
    private ImageView ivPlay;
    private Rect visibleRect;
    @BindView(R.id.et_content) EditText etContent;
    private AnimationDrawable spectrumAnimation;
    private MP3Player mp3Player;
    private TextView tvTotalTime;
    private TextView tvCurrentTime;
    private SeekBar seekBar;
    @BindView(R.id.ll_play) LinearLayout llPlay;
    @BindView(R.id.ll_showinfo) LinearLayout llShowInfo;
    @BindView(R.id.ll_write_comment) LinearLayout llWriteComment;

    /**
     * isPaused is set only by a pause in togglePlay. It is cleared by a resume, a drag end,
     * stopPlayback and completion, and it decides whether the next play press restarts or starts
     * afresh.
     */
    private boolean isPaused;
    /**
     * Remembers at onPause whether audio was playing, so onResume restarts only what the pause
     * interrupted.
     */
    private boolean resumeOnResume;
    /**
     * In milliseconds: the detail's seconds times 1000, later overwritten by the player's own
     * value in updateProgress.
     */
    private int duration;

    private int audioId;//课程Id
    private AudioDetail audioDetail;
    private RatioImageView rivMusicIcon;
    private TextView tvTrialTip;
    @BindView(R.id.riv_toolbar_play) RatioImageView rivToolBarPlay;
    @BindView(R.id.riv_toolbar_spectrum) RatioImageView rivToolBarSpt;
    @BindView(R.id.rl_showinfo) RelativeLayout rlShowInfo;
    @BindView(R.id.study_tv) TextView studyTv;

    /**
     * Last seek-bar value on its 0-1000 scale, used to compute the position to seek to.
     */
    private int seekProgress;

    /**
     * ISTRACKTOUCH lasts from the start to the end of a drag; TRACKTOUCHFINISH only marks that a
     * drag has ended.
     */
    private enum TouchState {
        NOTRACKTOUCH,
        ISTRACKTOUCH,
        TRACKTOUCHFINISH
    }
    @BindView(R.id.tv_collection) TextView tvCollection;
    @BindView(R.id.tv_toolbar_back) ImageView tvToolBarBack;
    @BindView(R.id.tv_toolbar_title) TextView tvToolbarTitle;

    private TouchState touchState = TouchState.NOTRACKTOUCH;
    /**
     * False until playback is first started. While false, a drag end calls startPlay and onStart
     * applies the pending seek; once set it stays true.
     */
    private boolean hasSeeked;
    private String price = "";
    private int paidType;//1：付费， 0：免费
    /**
     * price, paidType and salesChannelState come from the presenter's price string in showDetail;
     * both numbers stay 0 until then.
     */
    private int salesChannelState;

    @Override
    public void setLiked(boolean like) {
        if (like) {
            Drawable drawable = getResources().getDrawable(R.drawable.collect_bb_fill);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCollection.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.collect_bb);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCollection.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Saved state holding "p0" wins over intent extras; with neither, an empty bundle makes
        // audioId fall back to -1.
        Bundle bundle = savedInstanceState;
        if(bundle == null || !bundle.containsKey("p0"))
            bundle = getIntent().getExtras() == null?new Bundle():getIntent().getExtras();

        audioId = bundle.getInt("p0", -1);

        commonRefresh.setRefreshEnable(false);

        KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener(findViewById(R.id.root_view));
        // When the keyboard hides, the comment box closes and the info bar returns. The finishing
        // and null checks cover a callback that arrives after the views are gone.
        keyboardVisibilityListener.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden() {
                if (mActivity.isFinishing() || llWriteComment == null)
                    return;
                rlShowInfo.setVisibility(View.VISIBLE);
                llWriteComment.setVisibility(View.GONE);
            }
        });
        // The compact player bar starts hidden; onScrolled shows it only while audio plays or is
        // paused.
        llShowInfo.setVisibility(View.GONE);
        visibleRect = new Rect();
        commonRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mp3Player != null && mp3Player.isPlaying()) {
                    updatePlayLayout();
                } else if (isPaused) {
                    updatePlayLayout();
                } else {
                    llPlay.setVisibility(View.GONE);
                }
            }
        });
        // studyTv stays disabled; showDetail changes only its text.
        studyTv.setEnabled(false);
    }

    /**
     * getLocalVisibleRect reports whether any part of the large play button is on screen. The
     * compact bar is hidden only when that button shows and the list's first visible item is
     * position 0. In every other case the bar is shown and its spectrum state synced. The cast
     * assumes a LinearLayoutManager.
     */
    private void updatePlayLayout() {
        boolean isShow = ivPlay.getLocalVisibleRect(visibleRect);
        int firstVisibleItem = ((LinearLayoutManager) commonRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        if (isShow) {
            if (firstVisibleItem != 0) {
                llPlay.setVisibility(View.VISIBLE);
                updateSpectrumState();
            } else {
                llPlay.setVisibility(View.GONE);
                stopSpectrumAnimation();
            }
        } else {
            llPlay.setVisibility(View.VISIBLE);
            updateSpectrumState();
        }
    }

    /**
     * Acts only while the spectrum icon is visible. Playing and not paused starts the looping
     * audio_animation and shows the playing title; any other state stops the animation and shows
     * the paused title.
     */
    private void updateSpectrumState() {
        if (rivToolBarSpt.getVisibility() == View.VISIBLE) {
            if (mp3Player != null && mp3Player.isPlaying()) {//播放中
                if (isPaused) {
                    stopSpectrumAnimation();
                    tvToolbarTitle.setText(R.string.audio_pause);
                } else {
                    rivToolBarSpt.setBackgroundResource(R.drawable.audio_animation);
                    spectrumAnimation = (AnimationDrawable) rivToolBarSpt.getBackground();
                    spectrumAnimation.setOneShot(false);
                    if (!spectrumAnimation.isRunning())
                        spectrumAnimation.start();
                    tvToolbarTitle.setText(R.string.audio_play);
                }
            } else {
                tvToolbarTitle.setText(R.string.audio_pause);
                stopSpectrumAnimation();
            }
        }
    }

    private void stopSpectrumAnimation() {
        if (spectrumAnimation != null && spectrumAnimation.isRunning())
            spectrumAnimation.stop();
    }

    @Override
    @OnClick({R.id.rl_consulting, R.id.tv_send, R.id.share_iv, R.id.tv_collection, R.id.iv_play, R.id.riv_toolbar_play, R.id.rl_content, R.id.tv_toolbar_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                togglePlay();
                break;
            case R.id.riv_toolbar_play:
                togglePlay();
                break;
            case R.id.rl_consulting:
                mPresenter.onProjectClick();
                break;
            case R.id.tv_toolbar_back:
                finish();
                break;
            case R.id.tv_send:
                // Empty text shows a toast and keeps the box open. Otherwise the reply is sent,
                // the box is cleared, the keyboard is hidden and the info bar is restored.
                String content = etContent.getText().toString();
                if (content.isEmpty()) {
                    ToastUtils.show(mContext, "请输入评论内容");
                } else {
                    mPresenter.reply(content);
                    etContent.setText("");
                    SoftKeyboardUtils.stopSoftKeybord(etContent);
                    llWriteComment.setVisibility(View.GONE);
                    rlShowInfo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.share_iv:
                mPresenter.share();
                break;
            case R.id.tv_collection:
                mPresenter.switchCollect();
                break;
            case R.id.rl_content: {
                // With paidType 1 and salesChannelState 0, a login check comes first, then the
                // order screen opens. A sales_channel of 2 sends the subject as JSON with code 4;
                // any other value sends the whole detail with code 3. Every other case, including
                // a null detail, opens the comment box with focus and keyboard.
                if (audioDetail != null && paidType == 1 && salesChannelState == 0) {
                    if (!FeedItemBinder.checkLogin())
                        return;
                    if(audioDetail.sales_channel != 2)
                        this.advance(OrderActivity.class, JSON.toJSONString(audioDetail), 3);
                    else
                        this.advance(OrderActivity.class, JSON.toJSONString(audioDetail.subject), 4);
                } else {
                    llWriteComment.setVisibility(View.VISIBLE);
                    rlShowInfo.setVisibility(View.GONE);
                    etContent.setFocusable(true);
                    etContent.setFocusableInTouchMode(true);
                    etContent.requestFocus();
                    etContent.requestFocusFromTouch();
                    SoftKeyboardUtils.openSoftKeybord(etContent);
                }
            }
            break;
        }
    }

    /**
     * audioDetail is read without a null check, so showDetail must have run; empty media_length or
     * media_url only shows a toast. With a player: not playing and not paused starts from the URL,
     * paused restarts, and playing pauses and sets isPaused. Without a player only the icons and
     * animation update. hasSeeked is set afterwards, which marks playback as started for
     * onStopTrackingTouch.
     */
    private void togglePlay() {
        if (TextUtils.isEmpty(audioDetail.media_length) || TextUtils.isEmpty(audioDetail.media_url)) {
            ToastUtils.show(mContext, "音频文件无效");
            return;
        }

        if (mp3Player != null) {
            if (!mp3Player.isPlaying()) {
                if (!isPaused) {
                    mp3Player.startPlay(audioDetail.media_url,null);
                } else {
                    isPaused = false;
                    mp3Player.restart();
                }
            } else {
                isPaused = true;
                mp3Player.pause();
            }
        }
        updatePlayImages();
        updateSpectrumState();
        hasSeeked = true;
    }

    @Override
    protected void onPause() {
        // Records whether audio was playing before pausing it, for onResume.
        super.onPause();
        if (mp3Player != null) {
            resumeOnResume = mp3Player.isPlaying();
            mp3Player.pause();
        }
    }

    /**
     * Pause icons show while playing and also when neither playing nor paused; only an explicit
     * pause shows the play icons.
     */
    private void updatePlayImages() {
        if (mp3Player != null && mp3Player.isPlaying()) {
            rivToolBarPlay.setImageResource(R.drawable.play_btn_pau);
            ivPlay.setImageResource(R.drawable.vedio_btn_pause);
        } else {
            if (isPaused) {
                rivToolBarPlay.setImageResource(R.drawable.pau_btn_play);
                ivPlay.setImageResource(R.drawable.vedio_btn_play);
            } else {
                rivToolBarPlay.setImageResource(R.drawable.play_btn_pau);
                ivPlay.setImageResource(R.drawable.vedio_btn_pause);
            }
        }
    }

    @Override
    public void bindViews(View... subviews) {
        ivPlay = (ImageView) subviews[0];
        ivPlay.setOnClickListener(this);
        seekBar = (AppCompatSeekBar) subviews[1];
        seekBar.setOnSeekBarChangeListener(this);
        tvTotalTime = (TextView) subviews[2];
        tvCurrentTime = (TextView) subviews[3];
        rivMusicIcon = (RatioImageView) subviews[4];
        tvTrialTip = (TextView) subviews[5];
    }

    @Override
    protected void onDestroy() {
        if (mp3Player != null) {
            mp3Player.destroy();
        }
        if (mPresenter != null)
            mPresenter.releaseWebView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts only if onPause found audio playing.
        if(null != mp3Player && resumeOnResume) {
            mp3Player.restart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mp3Player != null && mp3Player.isPlaying()) {
            mp3Player.stop();
        }
    }

    @Override
    public String getPageId() {
        // The course id as text, "-1" when none was passed.
        return String.valueOf(audioId);
    }

    @Override
    public int getPageType() {
        return 11;
    }

    @Override
    public int getNewsId() {
        return 0;
    }

    @Override
    public int getTopicId() {
        return audioId;
    }

    @Override
    public Comment getComment() {
        return null;
    }

    @Override
    public void showBackToTop(boolean show) {

    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return null;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public void showEmpty(boolean show) {

    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_audio_detail;
    }

    @Override
    public void setPlayer(MP3Player mp3Player) {
        this.mp3Player = mp3Player;
        mp3Player.setOnMP3PlayerListener(this);
    }

    @Override
    public void showDetail(AudioDetail audioDetail) {
        this.audioDetail = audioDetail;
        //计算总时间
        if(!TextUtils.isEmpty(audioDetail.media_length)) {
            duration = (int) (Integer.parseInt(this.audioDetail.media_length) * 1000L);
            tvTotalTime.setText(DateUtils.formatSeconds(Integer.valueOf(this.audioDetail.media_length)));
        }

        // The presenter packs three values as price&paidType&salesChannelState: "9.9&1&0" gives
        // price "9.9", paidType 1 and salesChannelState 0. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] priceDes = mPresenter.getPriceParam(audioDetail).split("&");
        price = priceDes[0];
        paidType = Integer.parseInt(priceDes[1]);
        salesChannelState = Integer.parseInt(priceDes[2]);

        // Free courses enable playback. A paid course with paid 0 shows the price label and
        // disables the play button and seek bar. A paid course with salesChannelState 1 enables
        // them. Any other paid case leaves the controls as they were.
        if (paidType == 0) {
            studyTv.setText(R.string.immediately_comment);
            ivPlay.setEnabled(true);
            seekBar.setEnabled(true);
        } else if (paidType != 0) {
            if (audioDetail.paid == 0) {
                studyTv.setText(String.format("¥%s加入学习", price));
                ivPlay.setEnabled(false);
                seekBar.setEnabled(false);
            } else if (salesChannelState == 1) {
                studyTv.setText(R.string.immediately_comment);
                ivPlay.setEnabled(true);
                seekBar.setEnabled(true);
            }
        }

        // Reads count without a null check.
        setLiked(audioDetail.count.is_favorite);
    }

    @Override
    public void stopPlayback() {
        // Does nothing unless audio is playing; then it rewinds the bar, stops, clears isPaused
        // and shows the play icons.
        if (mp3Player != null && mp3Player.isPlaying()) {
            seekBar.setProgress(0);
            mp3Player.stop();
            isPaused = false;
            rivToolBarPlay.setImageResource(R.drawable.pau_btn_play);
            ivPlay.setImageResource(R.drawable.vedio_btn_play);
        }
    }

    @Subscribe(tags = {@Tag("/pay/order/succes")}, thread = ThreadMode.MAIN_THREAD)
    public void orderPaySuccess(String rxBusMsg) {
        Logger.e("orderPaySuccess:1" + rxBusMsg);
        if(rxBusMsg.equals("0")) {
            if(mPresenter != null) {
                if(audioDetail.sales_channel != 2)
                    mPresenter.submitAudioAction(audioId, 3);
                else
                    mPresenter.submitAudioAction(audioId, 4);
            }
        }
    }

    @Override
    public void onStart(MediaPlayer mp) {
        // After a start triggered by a drag end, the pending seek is applied here: seekProgress
        // 250 with duration 240000 seeks to 250 * 240000 / 1000 = 60000 ms. The long cast keeps
        // the product from overflowing int.
        rivMusicIcon.setImageResource(R.drawable.vedio_icon_music);
        tvTrialTip.setText("试听中，收听完整版请");
        if (!hasSeeked) {
            hasSeeked = true;
            mp3Player.getMediaPlayer().seekTo((int) (seekProgress * (long) duration / 1000L));
        }
    }

    @Override
    public void updateProgress(int position, int duration) {
        this.duration = duration;
        long max = duration;
        tvCurrentTime.setText(DateUtils.formatSeconds(position / 1000));

        if (touchState != TouchState.ISTRACKTOUCH) {
            // Progress on a 0-1000 scale
            long curPercent = (position * 1000L) / max;
            // For example, 30000 ms of 120000 gives 30000 * 1000 / 120000 = 250.
            seekBar.setProgress((int) curPercent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        seekBar.setProgress(0);
        tvCurrentTime.setText("00:00");
        isPaused = false;
        llPlay.setVisibility(View.GONE);
        rivToolBarPlay.setImageResource(R.drawable.pau_btn_play);
        ivPlay.setImageResource(R.drawable.vedio_btn_play);
        rivMusicIcon.setImageResource(R.drawable.vedio_icon_music_dis);
        tvTrialTip.setText("试听结束，收听完整版请");
        stopSpectrumAnimation();
    }

    @Override
    public void onError(MediaPlayer mp) {
        Logger.e("onStartonError");

        ToastUtils.show(mContext, "音频文件无效");
        ivPlay.setImageResource(R.drawable.vedio_btn_play);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekProgress = progress;
        if (touchState == TouchState.ISTRACKTOUCH) {
            tvCurrentTime.setText(DateUtils.formatSeconds((int) (seekProgress * (long) duration / 1000L) / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchState = TouchState.ISTRACKTOUCH;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchState = TouchState.TRACKTOUCHFINISH;
        isPaused = false;
        updatePlayImages();
        updateSpectrumState();
        if (!hasSeeked) {
            mp3Player.startPlay(audioDetail.media_url,null);
        } else {
            mp3Player.restart();
            mp3Player.getMediaPlayer().seekTo((int) (seekProgress * (long) duration / 1000L));
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }
}
