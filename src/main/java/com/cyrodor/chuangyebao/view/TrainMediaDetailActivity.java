/*
 * Shows the detail page for a training video or a topic, with a comment list, a comment input bar
 * and, for videos, an embedded player. The type string from the intent picks the branch: video and
 * "直播" pages build a TXVodPlayerView in llContainer and ask the presenter for the video header,
 * which later comes back through playVideo, while topic pages only ask for the topic header.
 * Clicks, RxBus events and calls from a WebView's JavaScript are all passed to the presenter or to
 * other screens. Rotation moves the player between llContainer and the window content view;
 * isFullScreen records which one holds it, and pendingShare postpones a purchase until portrait is
 * back.
 */
package com.cyrodor.chuangyebao.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.TrainDetailContract;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.library.player.TXVodPlayerView;
import com.cyrodor.chuangyebao.library.player.listener.OnPlayerListener;
import com.cyrodor.chuangyebao.utils.NumberFormatter;
import com.cyrodor.chuangyebao.utils.OrientationManager;
import com.cyrodor.chuangyebao.utils.KeyboardVisibilityListener;
import com.cyrodor.chuangyebao.utils.StatReporter;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.FullScreenUtils;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.SoftKeyboardUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * View half of TrainDetailContract: the presenter loads the data and calls back into the view
 * methods below. The strings "视频详情", "专题详情" and "直播" in mediaType choose the layout, icons, page
 * type and share code.
 */
public class TrainMediaDetailActivity extends SupportCommentDetailActivity<TrainDetailContract.TrainDetailPresenter> implements TrainDetailContract.TrainDetailView {
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.ll_container)
    FrameLayout llContainer;
    @BindView(R.id.study_tv)
    TextView studyTv;
    @BindView(R.id.ll_showinfo)
    LinearLayout llShowInfo;
    @BindView(R.id.rl_showinfo)
    RelativeLayout rlShowInfo;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.ll_write_comment)
    LinearLayout llWriteComment;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.common_recycler)
    RecyclerView rvComment;
    @BindView(R.id.common_refresh)
    PullToRefreshView commonRefresh;
    @BindView(R.id.common_nodata_icon)
    ImageView commonNodataIcon;
    @BindView(R.id.common_nodata_content)
    TextView commonNodataContent;
    @BindView(R.id.common_nodata_subtitle)
    TextView commonNodataSubtitle;
    @BindView(R.id.common_nodata)
    RelativeLayout commonNodata;
    @BindView(R.id.common_recycler_layout)
    RelativeLayout commonRecyclerLayout;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Created only in the video and "直播" branch of initPresenter; it stays null on topic pages,
     * which is why the lifecycle and network handlers check it first.
     */
    private TXVodPlayerView player;

    /**
     * Replaced in initView by the "p0" intent extra, so this default holds only until then, and
     * the field is null if that extra is missing.
     */
    private String mediaType = "详情";
    private String mediaId;
    /**
     * Zero by default. getShareSource appends it only when it is above zero, but getPageKey always
     * appends it.
     */
    private int index;
    private Comment comment;
    private String source;
    /**
     * Set by playVideo. While true, tapping rl_content starts a purchase instead of opening the
     * comment input.
     */
    private boolean isPay;
    private String price;

    /**
     * Obtained only in the video branch, so onPause checks it for null before use.
     */
    private OrientationManager playbackHelper;

    // 是否为全屏
    private boolean isFullScreen = false;
    // 退出全屏后继续购买
    private boolean pendingShare = false;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_train_video_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // With no restored state, the intent extras are used, or an empty Bundle if there are
        // none, so the reads below fall back to their defaults: comment null, source
        // "cybpxsp-android", index 0.
        if (savedInstanceState == null) {
            if (this.getIntent().getExtras() == null) {
                savedInstanceState = new Bundle();
            } else {
                savedInstanceState = this.getIntent().getExtras();
            }
        }
        // Type and id are always read from the intent, even after a restore; only p2 to p4 come
        // from the restored Bundle.
        mediaType = getIntent().getStringExtra("p0");
        mediaId = getIntent().getStringExtra("p1");
        comment = (Comment) savedInstanceState.getSerializable("p2");
        source = savedInstanceState.getString("p3", "cybpxsp-android");
        index = savedInstanceState.getInt("p4", 0);
        setTitleText(mediaType);

        addMenuIcon(R.drawable.share_b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onShareClick();
            }
        });

        // Only the hidden callback does work: it brings back the info bar that matches the page
        // type and hides the comment input. It skips this if the activity is finishing or the
        // views are unbound.
        KeyboardVisibilityListener keyboradlistener = new KeyboardVisibilityListener(findViewById(R.id.root_view));
        keyboradlistener.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                if (!mActivity.isFinishing() && llWriteComment != null) {
                    switch (mediaType) {
                        case "专题详情":
                            if (llShowInfo != null) llShowInfo.setVisibility(View.VISIBLE);
                            break;
                        case "视频详情":
                            if (rlShowInfo != null) rlShowInfo.setVisibility(View.VISIBLE);
                            break;
                    }
                    llWriteComment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onKeyboardShown(int height) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones read in initView, so a recreated activity gets back the same
        // comment, source and index.
        outState.putString("p0", mediaType);
        outState.putString("p1", mediaId);
        outState.putSerializable("p2", comment);
        outState.putString("p3", source);
        outState.putInt("p4", index);
    }

    @Override
    public void initPresenter() {
        // Binds the presenter to this view before either header setup call below.
        mPresenter.initPresenter(this);
        // With an empty or missing type, the page sets up no header and no player.
        if (TextUtils.isEmpty(mediaType)) return;

        switch (mediaType) {
            case "视频详情":
            // "直播" falls through and gets the same player setup as a video page.
            case "直播":
                llShowInfo.setVisibility(View.GONE);
                playbackHelper = OrientationManager.getInstance(getApplicationContext());
                player = new TXVodPlayerView(mContext);
                player.setOnPlayerListener(new OnPlayerListener() {
                    @Override
                    public void onInit() {

                    }

                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onStarted() {
                        // Auto-rotation runs only while playing. Pause, completion and error
                        // switch it off again.
                        playbackHelper.startOrientation(mActivity);
                    }

                    @Override
                    public void onPaused() {
                        //关闭自动切换
                        playbackHelper.stopOrientation();
                    }

                    @Override
                    public void onCompletion() {
                        //关闭自动切换
                        playbackHelper.stopOrientation();
                    }

                    @Override
                    public void onError(int level, int errorCode, String errorMsg) {
                        //关闭自动切换
                        playbackHelper.stopOrientation();
                    }

                    @Override
                    public void onShare(int type) {
                        // Type 5 means buying. In full screen the page first rotates back and sets
                        // pendingShare, and the portrait branch of onConfigurationChanged then
                        // calls buy. Any other type opens sharing.
                        if (type == 5) { // 购买视频
                            if (isFullScreen) {
                                pendingShare = true;
                                playbackHelper.toggleOrientation();
                            } else {
                                mPresenter.buy();
                            }
                        } else {
                            mPresenter.onShareClick();
                        }
                    }

                    @Override
                    public void onChangedScreenDirection() {
                        playbackHelper.toggleOrientation();
                    }

                    @Override
                    public void showToolsView() {

                    }

                    @Override
                    public void hideToolsView() {

                    }

                    @Override
                    public void onClickErrorButton(int level) {

                    }

                    @Override
                    public void updateProgress(int duration, int total, int percent) {

                    }
                });
                // Index 0 puts the player beneath any other children of llContainer.
                llContainer.addView(player, 0);
                // Integer.valueOf throws NumberFormatException if mediaId is null or not numeric.
                mPresenter.setupVideoHeader(Integer.valueOf(mediaId));
                break;
            case "专题详情":
                mPresenter.setupSpecialHeader(Integer.valueOf(mediaId));
                rlShowInfo.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick({R.id.iv_collect, R.id.iv_comment, R.id.tv_comment_count, R.id.iv_share, R.id.rl_consulting, R.id.tv_collection, R.id.tv_send, R.id.rl_content, R.id.tv_content})
    public void onViewClicked(View view) {
        // Each bound view is handed to the presenter or toggles between the info bar and the
        // comment input.
        switch (view.getId()) {
            case R.id.rl_consulting:
                mPresenter.share();
                break;
            case R.id.tv_send:
                String content = etContent.getText().toString();
                // Only an empty string is rejected; text made only of spaces is still sent.
                if (content.isEmpty()) {
                    ToastUtils.show(mContext, "请输入评论内容");
                    return;
                }
                // The input is cleared and the keyboard closed right after the reply is handed
                // over, and the bar for the current page type is shown again.
                mPresenter.reply(content);
                etContent.setText("");
                SoftKeyboardUtils.stopSoftKeybord(etContent);
                switch (mediaType) {
                    case "专题详情":
                        llShowInfo.setVisibility(View.VISIBLE);
                        break;
                    case "视频详情":
                        rlShowInfo.setVisibility(View.VISIBLE);
                        break;
                }
                llWriteComment.setVisibility(View.GONE);
                break;
            case R.id.tv_collection:
            case R.id.iv_collect:
                mPresenter.onCollectClick();
                break;
            case R.id.iv_comment:
            case R.id.tv_comment_count:
                // 评论
                mPresenter.scrollToComment();
                break;
            case R.id.iv_share:
                mPresenter.onShareClick();
                break;
            case R.id.rl_content: {
                // On a paid video this tap buys instead of commenting and leaves the input closed.
                if (isPay) {
                    mPresenter.buy();
                    return;
                }
                llWriteComment.setVisibility(View.VISIBLE);
                // Hides the video info bar; the topic path under tv_content hides llShowInfo
                // instead.
                rlShowInfo.setVisibility(View.GONE);

                // Makes the field focusable, then requests focus both ways, so the keyboard opened
                // next has a target.
                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                etContent.requestFocusFromTouch();
                SoftKeyboardUtils.openSoftKeybord(etContent);
            }
            break;
            case R.id.tv_content: {
                // Commenting on a topic first needs the login and mobile binding check to pass; if
                // it fails, nothing opens.
                if (!FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) {
                    return;
                }
                llWriteComment.setVisibility(View.VISIBLE);
                llShowInfo.setVisibility(View.GONE);

                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                etContent.requestFocusFromTouch();
                SoftKeyboardUtils.openSoftKeybord(etContent);
            }
            break;
        }
    }

    /** < =========================网络状态改变 ======================= > **/
    @Subscribe(tags = {@Tag("android.net.conn.CONNECTIVITY_CHANGE")}, thread = ThreadMode.MAIN_THREAD)
    public void netwotkChange(String label) {
        Logger.e("netwotkChange:" + label);
        if (null != player) {
            // Each connectivity broadcast lets the player check its own state again.
            player.inspectPlayer();
        }
    }

    /** < =========================评论数更新 ======================= > **/
    @Subscribe(tags = {@Tag("/ugc/CommentReply/add")}, thread = ThreadMode.MAIN_THREAD)
    public void commentCount(String msg) {
        Logger.e("commentCount:" + msg);
        // Field 0 is ignored. For "x&12&3" this calls updateCommentReplyCount(12, 3). Fewer than
        // three fields throws ArrayIndexOutOfBoundsException, and non-numeric fields throw
        // NumberFormatException.
        String[] arr = msg.split("&");
        mPresenter.updateCommentReplyCount(Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
    }

    /** < =========================评论点赞 ======================= > **/
    @Subscribe(tags = {@Tag("/ugc/thumb/do")}, thread = ThreadMode.MAIN_THREAD)
    public void commentThumb(String msg) {
        Logger.e("commentThumb:" + msg);
        String[] arr = msg.split("&");
        // For "x&12&true&5" this calls updateCommentThumb(12, true, 5). Boolean.valueOf gives
        // false for any text other than "true" in any case.
        mPresenter.updateCommentThumb(Integer.valueOf(arr[1]), Boolean.valueOf(arr[2]), Integer.valueOf(arr[3]));
    }

    /** < =========================支付成功 ======================= > **/
    @Subscribe(tags = {@Tag("/pay/order/succes")}, thread = ThreadMode.MAIN_THREAD)
    public void orderPaySuccess(String msg) {
        Logger.e("orderPaySuccess:" + msg);
        // Only the message "0" reloads the column list from page 1; any other result is just
        // logged.
        if (msg.equals("0") && mPresenter != null) {
            mPresenter.loadColumnList(Integer.valueOf(mediaId), 1);
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    /**
     * Registered on the WebView under the name "android" by attachWebView, so page scripts call
     * these methods as android.methodName(...).
     */
    public class JsBridge {

        @JavascriptInterface
        public void getLocalJmup(final int activeType, String publicId) {
            Logger.e("type:" + activeType + " data:" + publicId);

            // activeType picks the target screen. Types 1 and 8 need the login check first, types
            // 3, 9 and 10 pass publicId as text while the others parse it as an int, and unknown
            // types do nothing.
            switch (activeType) {
                case 1:
                    if (FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager()))
                        advance(PublishArticleActivity.class);
                    break;
                case 2:// 资讯
                    advance(NewsDetailActivity.class, Integer.valueOf(publicId));
                    break;
                case 3:// 项目
                    advance(BusinessDetailsActivity.class, publicId, "cybxm-android");
                    break;
                case 4:// 专题
                    advance(TopicActivity.class, Integer.valueOf(publicId));
                    break;
                case 5:// 视频
                    advance(VideoDetailActivity.class, Integer.valueOf(publicId));
                    break;
                case 6:// 问答
                    advance(QAndADetailActivity.class, Integer.valueOf(publicId));
                    break;
                case 7:// 回答详情
                    advance(AnswerDetailActivity.class, Integer.valueOf(publicId));
                    break;
                case 8:
                    if (FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager()))
                        advance(AskActivity.class, Integer.valueOf(0));
                    break;
                case 9:// 视频详情
                    advance(TrainMediaDetailActivity.class, "视频详情", publicId);
                    break;
                case 10:// 专题详情
                    advance(TrainMediaDetailActivity.class, "专题详情", publicId);
                    break;
            }
        }

        @JavascriptInterface
        public void share(String url, int bizType, int shareType, String title, String desc, String iconURL) {
            // Order of the array: "default", bizType, shareType, title, desc, iconURL, then url
            // last.
            ShareDialog dialog = ShareDialog.newInstance(new Object[]{"default", bizType, shareType, title, desc, iconURL, url});
            dialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int platform, int code, String data, boolean cancel) {
                    // Results go through showShareResult, which replaces the platform code with
                    // the page's own code.
                    showShareResult(code, data, cancel);
                }
            });
            dialog.show(getMyFragmentManager(), "Shared");
        }

        @JavascriptInterface
        public boolean isLogin() {
            // Login and binding state come from SharedUtils; missing keys give false, or an empty
            // id for getUserId.
            return SharedUtils.getBoolean("UserIsLogin", false);
        }

        @JavascriptInterface
        public String getUserId() {
            return SharedUtils.getString("UserOpenId", "");
        }

        @JavascriptInterface
        public boolean isBindMobile() {
            return SharedUtils.getBoolean("UserMobileVerify", false);
        }
    }

    @Override
    public void attachWebView(WebView webView) {
        webView.addJavascriptInterface(new JsBridge(), "android");
    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return commonRefresh;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvComment;
    }

    @Override
    public int getNewsId() {
        // Sum of the measured heights of the action bar and the content layout; both are zero
        // before the first layout pass.
        return actionbarLayout.getMeasuredHeight() + contentLayout.getMeasuredHeight();
    }

    @Override
    public void scrollToPosition(int commentCount) {
        // A count of zero or below hides the badge instead of showing "0".
        if (commentCount <= 0) {
            tvCommentCount.setVisibility(View.GONE);
        } else {
            tvCommentCount.setText(String.valueOf(commentCount));
            tvCommentCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBackToTop(boolean isUp) {
    }

    @Override
    public void showEmpty(boolean visible) {
    }

    @Override
    public Comment getComment() {
        return comment;
    }

    @Override
    public void setLiked(boolean isFavor) {
        // Only topic and video pages change the icon. On "直播" or other types nothing is updated.
        switch (mediaType) {
            case "专题详情": {
                if (isFavor) ivCollect.setImageResource(R.drawable.collect_bb_fill);
                else ivCollect.setImageResource(R.drawable.collect_bb);
            }
            break;
            case "视频详情": {
                if (isFavor) {
                    Drawable drawable = getResources().getDrawable(R.drawable.collect_bb_fill);
                    // setCompoundDrawables draws nothing useful without bounds, so they are set to
                    // the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvCollection.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.collect_bb);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvCollection.setCompoundDrawables(drawable, null, null, null);
                }
            }
            break;
        }
    }

    @Override
    public int getPageType() {
        // Topic is 6, video is 5, and any other type, "直播" included, is 0.
        switch (mediaType) {
            case "专题详情":
                return 6;
            case "视频详情":
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public String getPageKey() {
        // For example, source "cybpxsp-android" with index 0 gives "cybpxsp-android_0".
        return source + "_" + index;
    }

    @Override
    public void showShareResult(int code, String data, boolean cancel) {
        // The incoming code is dropped: topic pages report 106 and every other type reports 105.
        super.showShareResult(mediaType.equals("专题详情") ? 106 : 105, data, cancel);
    }

    @Override
    public String getPageId() {
        return mediaId;
    }

    @Override
    public String getShareSource() {
        // Index 3 gives "cybpxsp-android-3"; index 0 leaves the source unchanged.
        if (index > 0) return source + "-" + index;
        return source;
    }

    @Override
    public void playVideo(int videoId, String url, String title, String introduction, boolean isPay, double price) {
        // Stores the formatted price, which the pay overlay and the study button both show below.
        this.price = NumberFormatter.formatMoney(price);
        this.isPay = isPay;

        Drawable evaluateIcon = mContext.getResources().getDrawable(R.drawable.evaluate_icon);
        evaluateIcon.setBounds(0, 0, evaluateIcon.getMinimumWidth(), evaluateIcon.getMinimumHeight());
        // A paid video shows the price on the player overlay and a "加入学习" button; a free one shows
        // "立即评价".
        if (this.isPay) {
            player.setPay(this.isPay);
            player.setTvPay(String.format("¥%s付费观看完整视频", this.price));
            studyTv.setText(String.format("¥%s加入学习", this.price));
        } else {
            player.setPay(this.isPay);
            studyTv.setText("立即评价");
        }

        player.setShowDuration(false);
        // Initialised with the stream url, title and introduction, then started at once, and the
        // view is reported.
        player.init(mActivity, 0, url, title, introduction);
        player.start();

        StatReporter.reportVideo(videoId, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Topic pages have no player, so rotation needs no handling here.
        if (player == null) return;

        //判断是否为横屏
        boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        Logger.e("屏幕方向改变！！！是否为横屏：" + isLandscape);

        //传递消息
        player.onConfigurationChanged(newConfig);

        //切换全屏
        if (isLandscape) {
            if (mActivity == null) return;
            Activity activity = FullScreenUtils.getActivity(mActivity);
            if (activity == null) return;
            // Repeated landscape events after entering full screen return early, so the player is
            // not moved twice.
            if (isFullScreen) return;
            isFullScreen = true;
            FullScreenUtils.enterFullScreen(mActivity);

            // The player is removed from llContainer first because a view can have only one
            // parent; adding it to the content view while still attached would throw.
            llContainer.removeAllViews();
            //强行布局覆盖
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            // MATCH_PARENT in both directions, so the player covers the whole content area.
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT in both directions places the player over the whole content area on top
            // of the page.
            decorView.addView(player, params);
        } else {
            if (mActivity == null) return;
            Activity activity = FullScreenUtils.getActivity(mActivity);
            if (activity == null) return;

            // Mirrors the landscape branch: it acts only when leaving full screen and moves the
            // player back into llContainer, this time at the end.
            if (!isFullScreen) return;
            isFullScreen = false;
            FullScreenUtils.exitFullScreen(mActivity);

            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            decorView.removeView(player);
            llContainer.addView(player);

            // Finishes a purchase that onShare postponed until full screen was left.
            if (pendingShare && mPresenter != null) {
                pendingShare = false;
                mPresenter.buy();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, Back only asks for portrait and consumes the event; otherwise it
            // leaves the page and returns false.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
            super.goBack();
        }
        return false;
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        // In full screen the back button asks the player to change direction instead of closing
        // the page.
        if (isFullScreen) {
            player.changedScreenDirection();
        } else {
            super.goBack();
        }
    }

    @Override
    protected void onResume() {
        // Playback resumes and pauses with the activity, and pausing also stops auto-rotation
        // while the page is not shown.
        if (null != player)
            player.autoResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != player)
            player.autoPause();
        if (playbackHelper != null) playbackHelper.stopOrientation();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down; topic pages have none to release.
        if (null != player)
            player.destroy();
        super.onDestroy();
    }
}
