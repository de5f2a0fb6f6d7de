/*
 * Plays one video on a detail page and shows its title, counts, like and favourite state, plus
 * comment and intro tabs. State is read from the saved bundle, or else from the launch intent,
 * under the same "p0" to "p5" keys. initView builds the player view and wires its callbacks to the
 * overlay buttons, orientation sensing and a project card near the end of playback. A presenter
 * drives the page through the view methods at the bottom (showVideo, setupPlayer, update*).
 * onConfigurationChanged moves the player between its inline container and the window's content
 * root. exit hands id, source and playback position back to the caller.
 */
package com.cyrodor.chuangyebao.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.VideoDetailContract;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.library.player.TXVodPlayerView;
import com.cyrodor.chuangyebao.library.player.listener.OnPlayerListener;
import com.cyrodor.chuangyebao.utils.FullScreenUtils;
import com.cyrodor.chuangyebao.utils.KeyboardVisibilityListener;
import com.cyrodor.chuangyebao.utils.LoginUtils;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.OrientationManager;
import com.cyrodor.chuangyebao.utils.StatReporter;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SoftKeyboardUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class VideoDetailActivity extends ActionbarActivity<VideoDetailContract.VideoDetailPresenter> implements VideoDetailContract.VideoDetailView {

    @BindView(R.id.iv_operation)
    ImageView ivOperation;
    @BindView(R.id.ll_container)
    FrameLayout llContainer;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.ll_write_comment)
    LinearLayout llWriteComment;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_play_count)
    TextView tvPlayCount;
    @BindView(R.id.tv_praise)
    TextView tvPraise;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.v_comment)
    View vComment;
    @BindView(R.id.v_intro)
    View vIntro;
    @BindView(R.id.ll_showinfo)
    LinearLayout llShowinfo;
    @BindView(R.id.tv_consult)
    TextView tvConsult;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_project_close)
    ImageView ivProjectClose;
    @BindView(R.id.ll_project)
    LinearLayout llProject;
    @BindView(R.id.common_recycler_layout)
    RelativeLayout commonRecyclerLayout;

    /**
     * Created in code rather than bound, so it can be moved between llContainer and the window
     * content root.
     */
    private TXVodPlayerView player;

    private int videoId;
    private int sourceId;
    /**
     * Start offset applied once when playback first starts, then reset to 0 so later restarts do
     * not jump back.
     */
    private int seekPosition;
    private Comment comment;
    /**
     * Prefix and suffix together build both getPageKey and getCategoryId.
     */
    private String idPrefix;
    private int idSuffix;

    private OrientationManager screenHelper;
    /**
     * True while the player sits in the content root; it keeps onConfigurationChanged from moving
     * the view twice in the same direction.
     */
    private boolean fullScreen = false;

    /**
     * Not saved in onSaveInstanceState, so a recreated activity can show the project card again.
     */
    private boolean projectShown = false;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_video_detail;
    }

    @Override
    public boolean useRxBus() {
        // Returning true opts into the RxBus that netwotkChange subscribes through.
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        screenHelper = OrientationManager.getInstance(getApplicationContext());

        // On first launch there is no saved state, so intent extras are read under the same keys.
        // An empty bundle is used when there are no extras, so every field falls back to its
        // default instead of reading from null.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() == null) {
                savedInstanceState = new Bundle();
            } else {
                savedInstanceState = getIntent().getExtras();
            }
        }

        videoId = savedInstanceState.getInt("p0", 0);
        sourceId = savedInstanceState.getInt("p1", 0);
        seekPosition = savedInstanceState.getInt("p2", 0);
        comment = (Comment) savedInstanceState.getSerializable("p3");
        idPrefix = savedInstanceState.getString("p4", "cybsp-android");
        idSuffix = savedInstanceState.getInt("p5", 0);

        player = new TXVodPlayerView(mContext);

        player.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onInit() {
                // The back and operation buttons are shown whenever the player is idle, paused,
                // completed or failed, and hidden while it loads or plays.
                ivBack.setVisibility(View.VISIBLE);
                ivOperation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading() {
                ivBack.setVisibility(View.GONE);
                ivOperation.setVisibility(View.GONE);
            }

            @Override
            public void onStarted() {
                // The callback can arrive after the activity has begun finishing, so the views and
                // the orientation helper are touched only while it is alive.
                if (mActivity != null && !mActivity.isFinishing()) {
                    ivBack.setVisibility(View.GONE);
                    ivOperation.setVisibility(View.GONE);
                    // Orientation sensing runs only while playing; onPaused, onCompletion, onError
                    // and onPause all stop it.
                    screenHelper.startOrientation(mActivity);
                    if (seekPosition > 0) {
                        // A seek is possible only once the stream has started, which is why a
                        // restored position waits until this callback.
                        player.seekTo(seekPosition);
                        seekPosition = 0;
                    }
                }
            }

            @Override
            public void onPaused() {
                ivBack.setVisibility(View.VISIBLE);
                ivOperation.setVisibility(View.VISIBLE);
                screenHelper.stopOrientation();
            }

            @Override
            public void onCompletion() {
                ivBack.setVisibility(View.VISIBLE);
                ivOperation.setVisibility(View.VISIBLE);
                screenHelper.stopOrientation();
                // The project card is hidden once the video finishes.
                llProject.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, int dataSource, String msg) {
                ivBack.setVisibility(View.VISIBLE);
                ivOperation.setVisibility(View.VISIBLE);
                screenHelper.stopOrientation();
            }

            @Override
            public void onShare(int shareType) {
                mPresenter.share();
            }

            @Override
            public void onChangedScreenDirection() {
                screenHelper.toggleOrientation();
            }

            @Override
            public void showToolsView() {
                // These two callbacks null-check the views, unlike the other callbacks.
                if (ivBack != null) {
                    ivBack.setVisibility(View.VISIBLE);
                }
                if(ivOperation != null) {
                    ivOperation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideToolsView() {
                if (ivBack != null) {
                    ivBack.setVisibility(View.GONE);
                }
                if(ivOperation != null) {
                    ivOperation.setVisibility(View.GONE);
                }
            }

            @Override
            public void updateProgress(int position, int min, int max) {
                // Show the project card once, within the last 30 seconds of playback
                if (!projectShown) {
                    // Example: with max 120000 the card appears once position reaches 90000. With
                    // max 20000 the limit is -10000, so it appears on the first update. It needs a
                    // project id above 0; otherwise projectShown stays false and the check repeats
                    // on each update.
                    if (position >= (max - 30000)) {
                        if (mPresenter != null && mPresenter.getProjectId() > 0) {
                            projectShown = true;
                            llProject.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onClickErrorButton(int error_status) {

            }
        });
        // The player starts inline; onConfigurationChanged later moves it in and out of this
        // container.
        llContainer.addView(player);

        new KeyboardVisibilityListener(findViewById(R.id.root_view))
                .addListener(new KeyboardVisibilityListener.KeyboardListener() {
                    @Override
                    public void onKeyboardHidden() {
                        // When the soft keyboard closes, the composer is swapped back for the info
                        // bar, so dismissing the keyboard leaves comment editing.
                        if(llShowinfo !=null && llWriteComment !=null) {
                            llShowinfo.setVisibility(View.VISIBLE);
                            llWriteComment.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onKeyboardShown(int keyboardHeight) {
                    }
                });
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", videoId);
        outState.putInt("p1", sourceId);
        // A seek that is still pending is saved as is. Otherwise the live position is saved, so a
        // recreated activity resumes from the same point through onStarted.
        outState.putInt("p2", seekPosition > 0 ? seekPosition : (int) player.getCurrentPosition());
        outState.putSerializable("p3", comment);
        outState.putString("p4", idPrefix);
        outState.putInt("p5", idSuffix);

        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.rl_comment, R.id.rl_intro, R.id.tv_praise, R.id.iv_collect, R.id.tv_content, R.id.iv_comment, R.id.tv_comment, R.id.iv_back_placeholder_unused})
    public void onViewClicked(View view) {
        // isCanClick can reject the click, and then nothing happens.
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_consult:
                if (mPresenter != null) {
                    mPresenter.openProject();
                }
                break;
            case R.id.tv_project:
                // Opens the project's detail page with its id as a string and a fixed category
                // prefix, then hides the card.
                advance(BusinessDetailsActivity.class, String.valueOf(mPresenter.getProjectId()), "cybxm-android");
                llProject.setVisibility(View.GONE);
                break;
            case R.id.iv_share:
                mPresenter.share();
                break;
            case R.id.iv_project_close:
                llProject.setVisibility(View.GONE);
                break;
            case R.id.iv_collect:
                mPresenter.toggleFavorite();
                break;
            case R.id.iv_operation:
                mPresenter.share();
                break;
            case R.id.tv_praise:
                mPresenter.toggleThumb();
                break;
            case R.id.rl_intro:
                // The tab colours and underline change only when the presenter reports that the
                // page switch took place. Page 1 is the intro and page 0 is the comments.
                if (mPresenter.switchPage(1)) {
                    tvIntro.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    vIntro.setVisibility(View.VISIBLE);

                    tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                    vComment.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_comment:
                if (mPresenter.switchPage(0)) {
                    tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    vComment.setVisibility(View.VISIBLE);

                    tvIntro.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                    vIntro.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_content:
                // Writing a comment needs a logged-in user with a bound mobile; otherwise the
                // click stops here.
                if (!LoginUtils.checkLoginAndBindMobile(getMyFragmentManager())) {
                    return;
                }

                llWriteComment.setVisibility(View.VISIBLE);
                llShowinfo.setVisibility(View.GONE);

                // Focus is forced before opening the keyboard so that input goes to the comment
                // field.
                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                etContent.requestFocusFromTouch();
                SoftKeyboardUtils.openSoftKeybord(etContent);
                break;
            case R.id.tv_send:
                String content = etContent.getText().toString();
                // Empty and whitespace-only text are rejected with a toast. Otherwise the comment
                // is sent, the field is cleared, the keyboard is closed and the info bar comes
                // back.
                if (!TextUtils.isEmpty(content) && content.trim().length() != 0) {
                    mPresenter.sendComment(content);
                    etContent.setText("");

                    SoftKeyboardUtils.stopSoftKeybord(etContent);

                    llShowinfo.setVisibility(View.VISIBLE);
                    llWriteComment.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(mContext, "请输入评论内容");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread whenever the connectivity tag is posted on the bus, and lets the
     * player re-check its state.
     */
    @Subscribe(
            tags = {@Tag("android.net.conn.CONNECTIVITY_CHANGE")},
            thread = ThreadMode.MAIN_THREAD
    )
    public void netwotkChange(String netStatus) {
        player.inspectPlayer();
    }

    @Override
    public String getPageKey() {
        // Example: the default prefix with suffix 0 gives "cybsp-android_0".
        return idPrefix + "_" + idSuffix;
    }

    @Override
    public String getPageId() {
        return String.valueOf(videoId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The player is told of every change first, even when the checks below return early.
        player.onConfigurationChanged(newConfig);
        // In landscape the player leaves llContainer and is added full size to the window's
        // content root. In portrait it goes back. It is removed from its old parent before being
        // added to the new one, because a view can have only one parent.
        if (isLandscape) {
            if (mActivity == null)
                return;
            Activity act = FullScreenUtils.getActivity(mActivity);
            if (act == null)
                return;
            if (fullScreen) {
                return;
            }
            fullScreen = true;
            FullScreenUtils.enterFullScreen(mActivity);
            llContainer.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) act.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(player, params);
        } else {
            if (mActivity == null)
                return;
            Activity act = FullScreenUtils.getActivity(mActivity);
            if (act == null)
                return;
            if (!fullScreen) {
                return;
            }
            fullScreen = false;
            FullScreenUtils.exitFullScreen(mActivity);
            ViewGroup viewGroup = (ViewGroup) act.findViewById(android.R.id.content);
            viewGroup.removeView(player);
            llContainer.addView(player);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, back requests a new orientation and consumes the event. In portrait it
            // calls exit and returns false.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                return true;
            } else {
                exit();
            }
        }
        return false;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // In full screen the back button hands off to the player's changedScreenDirection instead
        // of leaving the page.
        if (fullScreen) {
            player.changedScreenDirection();
        } else {
            exit();
        }
    }

    @Override
    protected void onResume() {
        // The player resumes before the base activity's own onResume.
        player.autoResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        player.autoPause();
        // Sensing stops along with playback, so rotation does not follow the device while the page
        // is in the background.
        screenHelper.stopOrientation();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base activity is torn down.
        player.destroy();
        super.onDestroy();
    }

    @Override
    public void exit() {
        // The caller receives the video id, the source id and the current playback position as an
        // OK result, so it can continue from the same point.
        Intent intent = new Intent();
        intent.putExtra("p0", videoId);
        intent.putExtra("p1", sourceId);
        intent.putExtra("p2", player.getCurrentPosition());
        setResult(Activity.RESULT_OK, intent);
        exit(false);
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public int getVideoId() {
        return videoId;
    }

    @Override
    public int getPageType() {
        return 4;
    }

    @Override
    public String getCategoryId() {
        // Example: the default prefix with suffix 3 gives "cybsp-android-3". A suffix of 0 or less
        // gives the prefix alone.
        return idSuffix > 0 ? idPrefix + "-" + idSuffix : idPrefix;
    }

    @Override
    public void showVideo(VideoData videoData) {
        // The update methods are reused here, so the first render and later presenter updates
        // follow the same paths.
        tvTitle.setText(videoData.title);
        tvPlayCount.setText(videoData.getPlayTimesTotal());

        updateThumbUp(videoData.is_thumb, videoData.getThumbUP());

        updateCommentCount(videoData.getComment());

        updateFavorite(videoData.is_favorite);

        tvConsult.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupPlayer(String cover, String src) {
        // The player is started as soon as it is set up; a pending seekPosition is applied later,
        // in onStarted.
        player.init(mActivity, 0, cover, src, "00:00");
        player.start();

        // Reports the video for statistics once its player is set up.
        StatReporter.reportVideo(videoId, true);
    }

    @Override
    public void updateThumbUp(boolean thumb, int thumbUP) {
        Drawable thumbUpDrawable;
        if (thumb == true) {
            thumbUpDrawable = getResources().getDrawable(R.drawable.praise_fill);
        } else {
            thumbUpDrawable = getResources().getDrawable(R.drawable.praise);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set from its
        // size, or the icon would not be drawn.
        thumbUpDrawable.setBounds(0, 0, thumbUpDrawable.getMinimumWidth(), thumbUpDrawable.getMinimumHeight());
        tvPraise.setCompoundDrawables(thumbUpDrawable, null, null, null);
        // A count above 0 is formatted with NumberUtils; otherwise a fixed label is shown in its
        // place.
        tvPraise.setText(thumbUP > 0 ? NumberUtils.formatCount(thumbUP) : "点赞");
    }

    @Override
    public void updateCommentCount(int comment) {
        // The count badge is hidden for zero or negative values, while the comment icon always
        // stays visible.
        if (comment > 0) {
            tvCommentCount.setText(NumberUtils.formatCount(comment));
            tvCommentCount.setVisibility(View.VISIBLE);
        } else {
            tvCommentCount.setVisibility(View.GONE);
        }
        ivComment.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateFavorite(boolean favorite) {
        if (favorite) {
            ivCollect.setImageResource(R.drawable.collect_bb_fill);
        } else {
            ivCollect.setImageResource(R.drawable.collect_bb);
        }
    }
}
