/*
 * Shows the header of a news detail screen: title, publish time, HTML body in a WebView, hit and
 * like counts, author row with follow button, an optional project block with a lead form, and a
 * rotating strip of recommended titles. setDetail fills every part from one NewsInfo and wires
 * clicks to this view's onClick, which forwards them to the registered
 * NewsDetailHeaderViewListener. The recommendation strip shares mOneTextList, index and a
 * Handler-driven runnable with startFlipping and stopFlipping. getArticleMsg loads canned lead
 * messages that feed a lazily created LeavePopup. onDestoryView releases the WebView and must come
 * last.
 */
package com.cyrodor.chuangyebao.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.NewsRecommend;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class NewsDetailHeaderView extends FrameLayout implements View.OnClickListener {
    public TextView tvTitle;
    public ImageView ivAvatar;
    public ImageView ivLabel;
    public TextView tvAuthor;
    public TextView tvTime;
    public TextView tvFollow;
    /**
     * Destroyed and set to null by onDestoryView, so any later call that touches it would fail.
     */
    public WebView wvContent;
    public TextView tvhits;
    public TextView tvPraise;
    public LinearLayout llProject;
    public ImageView ivProjectAvatar;
    public ImageView ivProjectLabel;
    public TextView tvProjectAuthor;
    public TextView tvProjectTag;
    public TextView tvProjectIntro;
    public TextView tvProjectCall;
    public EditText et_contacts;
    public EditText et_mobile;
    public EditText et_leave;
    public TextView tv_leave;
    public TextView tv_nextleave;
    public LinearLayout llHotSpot;
    public TextSwitcher tsHotSpot;

    private Activity mActivity;

    /**
     * Canned lead messages from getArticleMsg; stays null until that request succeeds.
     */
    private List<String> leaveLists = null;
    private LeavePopup leavePopup;

    /**
     * Makes onLoadFinished fire only for the first finished page load of this view's lifetime.
     */
    private boolean isFirstDialog = true;

    private NewsDetailHeaderViewListener newsDetailHeaderViewListener;

    public NewsDetailHeaderView(Activity context) {
        this(context, null);
    }

    public NewsDetailHeaderView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsDetailHeaderView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this frame before any findViewById below can find its
        // children.
        inflate(context, R.layout.layout_news_detail_header, this);
        mActivity = context;

        tvTitle = findViewById(R.id.tvTitle);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivLabel = findViewById(R.id.iv_label);
        tvAuthor = findViewById(R.id.tv_author);
        tvTime = findViewById(R.id.tv_time);
        tvFollow = findViewById(R.id.tv_follow);
        wvContent = findViewById(R.id.wv_content);
        tvhits = findViewById(R.id.tv_hits);
        tvPraise = findViewById(R.id.tv_praise);
        llProject = findViewById(R.id.ll_project);
        ivProjectAvatar = findViewById(R.id.iv_project_avatar);
        ivProjectLabel = findViewById(R.id.iv_project_label);
        tvProjectAuthor = findViewById(R.id.tv_project_author);
        tvProjectTag = findViewById(R.id.tv_project_tag);
        tvProjectIntro = findViewById(R.id.tv_project_intro);
        tvProjectCall = findViewById(R.id.tv_project_call);
        et_contacts = findViewById(R.id.et_contacts);
        et_mobile = findViewById(R.id.et_mobile);
        et_leave = findViewById(R.id.et_leave);
        tv_leave = findViewById(R.id.tv_leave);
        tv_nextleave = findViewById(R.id.tv_nextleave);

        llHotSpot = findViewById(R.id.ll_hot_spot);
        tsHotSpot = findViewById(R.id.ts_hot_spot);
        tsHotSpot.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_slide_in_bottom));
        tsHotSpot.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_slide_out_top));
        // The factory must be set before any setText call, since the switcher builds its two child
        // TextViews from it and alternates between them.
        tsHotSpot.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView mText = new TextView(getContext());
                mText.setMaxLines(2);
                mText.setTextSize(16);
                mText.setTextColor(Color.parseColor("#333333"));
                mText.setEllipsize(TextUtils.TruncateAt.END);
                mText.setGravity(Gravity.CENTER_VERTICAL);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                mText.setLayoutParams(layoutParams);
                return mText;
            }
        });
    }

    /**
     * Removes child views, destroys the WebView and drops the reference, so it must be the last
     * call on this header.
     */
    public void onDestoryView() {
        wvContent.removeAllViews();
        wvContent.destroy();
        wvContent = null;
    }

    /**
     * Fills the whole header from one article; owner, project and recommendation parts are each
     * shown or hidden depending on which data is present.
     */
    public void setDetail(final NewsInfo newsInfo) {
        tvTitle.setText(newsInfo.title);
        tvTime.setText(TimeUtils.transformDate10(newsInfo.publish_time));

        Logger.e("MyContent:" + newsInfo.content);
        // Empty or null HTML hides the WebView entirely instead of loading a blank page.
        if (TextUtils.isEmpty(newsInfo.content)) {
            wvContent.setVisibility(GONE);
        } else {
            wvContent.setVisibility(VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wvContent.getSettings().setSafeBrowsingEnabled(false);
            }

            wvContent.getSettings().setJavaScriptEnabled(true);
            // A null base URL loads the HTML with no origin, so only absolute resource links
            // inside it resolve.
            wvContent.loadDataWithBaseURL(null, newsInfo.content, "text/html", "UTF-8", null);
            wvContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    addJs(view);

                    // Only the first finished page load notifies the listener; later reloads still
                    // inject the scripts but stay silent.
                    if (newsDetailHeaderViewListener != null && isFirstDialog) {
                        newsDetailHeaderViewListener.onLoadFinished();
                        isFirstDialog = false;
                    }
                }
            });
        }

        tvhits.setText(newsInfo.getHits());
        setIsThumb(newsInfo.is_thumb, newsInfo.getThumbUP());
        tvPraise.setOnClickListener(this);

        NewsOwner newsOwner = newsInfo.getNewsOwner();
        // With an owner, the author row, label and time become clickable and the follow button
        // reflects the follow state.
        if (newsOwner != null) {
            ImageLoader.loadHeadImageWithPlaceholder(mActivity, newsOwner.getShowAvatar(), ivAvatar, R.drawable.head_image);
            tvAuthor.setText(newsOwner.getShowName());
            ivAvatar.setOnClickListener(this);
            tvAuthor.setOnClickListener(this);
            ivLabel.setOnClickListener(this);
            tvTime.setOnClickListener(this);
            int userRole = newsOwner.getUserRole();
            // Only owners whose role value is 6 get the project block, the lead form and the
            // canned-message request.
            if (userRole == 6) {
                llProject.setVisibility(VISIBLE);
                ImageLoader.loadHeadImageWithPlaceholder(mActivity, newsOwner.getShowAvatar(),
                        ivProjectAvatar, R.drawable.head_image);
                tvProjectAuthor.setText(newsOwner.getShowName());
                ivProjectLabel.setImageResource(R.drawable.icon_label_project);
                tvProjectTag.setText("项目号");
                tvProjectIntro.setText(newsOwner.brief_intro);
                ivProjectAvatar.setOnClickListener(this);
                tvProjectAuthor.setOnClickListener(this);
                ivProjectLabel.setOnClickListener(this);
                tvProjectTag.setOnClickListener(this);
                tvProjectIntro.setOnClickListener(this);
                tvProjectCall.setOnClickListener(this);
                tv_leave.setOnClickListener(this);
                tv_nextleave.setOnClickListener(this);
                et_leave.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows the canned-message prompt again once the message box is emptied;
                        // picking a message hides it.
                        if (s == null || s.length() == 0) {
                            tv_leave.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                getArticleMsg();
            } else {
                llProject.setVisibility(GONE);
            }
            FeedItemBinder.setLabelIcon(ivLabel, userRole);

            boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);// 是否已登录
            String openId = SharedUtils.getString("UserOpenId", "");
            // Compares the stored open id with the owner uid as strings; a logged-in user viewing
            // their own article gets a greyed, unclickable follow button.
            if (isLogin && openId.equals(String.valueOf(newsOwner.uid))) {// 自己的文章
                tvFollow.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
                tvFollow.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray));
                tvFollow.setText("关注");
                tvFollow.setClickable(false);
            } else {
                setIsFollow(newsOwner.is_follow);
            }
        } else {
            // Without an owner, the free-text writer name is shown and the label and follow button
            // are hidden.
            ivAvatar.setImageResource(R.drawable.head_image);
            tvAuthor.setText(newsInfo.writer);
            ivLabel.setVisibility(GONE);
            tvFollow.setVisibility(GONE);
        }

        // 编辑推荐
        List<NewsRecommend> recommendList = newsInfo.getRecommendList();
        if (recommendList != null && recommendList.size() > 0) {
            llHotSpot.setVisibility(VISIBLE);
            llHotSpot.setOnClickListener(this);

            // Copies only the titles; the position in this list is the index later reported by
            // onRecommenItemClick.
            mOneTextList.clear();
            for (int i = 0; i < recommendList.size(); i++) {
                String title = recommendList.get(i).title;
                mOneTextList.add(title);
            }

            // A single title is shown immediately and never rotated, since startFlipping and the
            // runnable need at least two.
            if (mOneTextList.size() == 1) {
                tsHotSpot.setText(mOneTextList.get(0));
                index = 0;
            } else if (mOneTextList.size() > 1) {
                // With several titles the first appears after one second and the rotation starts
                // its three-second cycle, so the second title appears about three seconds after
                // this call.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOneTextList.size() > 0) {
                            tsHotSpot.setText(mOneTextList.get(0));
                            index = 0;
                        }
                    }
                }, 1000);
                tsHotSpot.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_slide_in_bottom));
                tsHotSpot.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_slide_out_top));
                startFlipping();
            }
        } else {
            llHotSpot.setVisibility(GONE);
            mOneTextList.clear();
        }
    }

    /**
     * Runs the rotation on the thread that created this view; pending posts are removed in
     * startFlipping and stopFlipping.
     */
    private Handler handler = new Handler();
    private boolean isFlipping = false;
    /**
     * Position in mOneTextList of the title on screen, read by onClick for the recommendation tap.
     */
    private int index = 0;
    private List<String> mOneTextList = new ArrayList<>();

    /**
     * 开始轮播
     */
    public void startFlipping() {
        // Removing any pending runnable before posting keeps exactly one rotation step queued,
        // even when called repeatedly.
        if (mOneTextList.size() > 1) {
            handler.removeCallbacks(runnable);
            isFlipping = true;
            handler.postDelayed(runnable, 3000);
        }
    }

    /**
     * 停止轮播
     */
    public void stopFlipping() {
        // With one title or none nothing is done, because rotation was never started for them.
        if (mOneTextList.size() > 1) {
            isFlipping = false;
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * One rotation step: advances index, wraps to 0 at the end and shows that title, then
     * reschedules itself through startFlipping.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A step still queued after stopFlipping or after the list was cleared ends here
            // without rescheduling.
            if (!isFlipping || mOneTextList == null || mOneTextList.size() == 0) {
                return;
            }
            index++;
            // With three titles index goes 0, 1, 2, then 3 equals the size and is reset to 0.
            if (index == mOneTextList.size()) {
                index = 0;
            }
            tsHotSpot.setText(mOneTextList.get(index));
            startFlipping();
        }
    };

    @Override
    public void onClick(View v) {
        // Every author- and project-identity view maps to the same user callback; the rest have
        // their own callbacks.
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.iv_label:
            case R.id.tv_author:
            case R.id.tv_time:
            case R.id.iv_project_avatar:
            case R.id.iv_project_label:
            case R.id.tv_project_author:
            case R.id.tv_project_tag:
            case R.id.tv_project_intro:
                if (newsDetailHeaderViewListener != null) {
                    newsDetailHeaderViewListener.onUserClick();
                }
                break;
            case R.id.tv_follow:
                if (newsDetailHeaderViewListener != null) {
                    newsDetailHeaderViewListener.onFollowClick();
                }
                break;
            case R.id.tv_praise:
                if (newsDetailHeaderViewListener != null) {
                    newsDetailHeaderViewListener.onPraiseClick();
                }
                break;
            case R.id.ll_hot_spot:
                if (newsDetailHeaderViewListener != null) {
                    newsDetailHeaderViewListener.onRecommenItemClick(index);
                }
                break;
            case R.id.tv_leave:

                // The popup is built on first tap with whatever leaveLists holds then, possibly
                // null; getArticleMsg updates it once the request returns.
                if (leavePopup == null) {
                    leavePopup = new LeavePopup(mActivity);
                    leavePopup.setData(leaveLists);
                    leavePopup.setItemOnClickListener(new LeavePopup.OnItemOnClickListener() {
                        @Override
                        public void onItemClick(String str, int position) {
                            // A picked message hides the prompt, replaces the typed text only if
                            // non-empty, and moves focus to the message box for editing.
                            tv_leave.setVisibility(GONE);
                            if (!TextUtils.isEmpty(str)) {
                                et_leave.setText(str);
                            }
                            et_leave.setFocusable(true);
                            et_leave.setFocusableInTouchMode(true);
                            et_leave.requestFocus();
                            et_leave.requestFocusFromTouch();
                        }
                    });
                }
                leavePopup.show(et_leave);
                break;
            case R.id.tv_nextleave:
                // Validation only runs when a listener is set; without one the tap does nothing.
                if (newsDetailHeaderViewListener != null) {

                    String contacts = et_contacts.getText().toString();
                    String mobile = et_mobile.getText().toString();
                    String content = et_leave.getText().toString();

                   // Checks run in order contact name, mobile number, message; the first failure
                   // shows a toast and returns, so the listener gets only complete input.
                   if (TextUtils.isEmpty(contacts)) {
                        ToastUtils.show(mActivity, "请填写联系人");
                        return;
                   } else if (!TextUtils.isEmpty(contacts)) {
                        if (!NumberUtils.isValidMobile(mobile)) {
                            ToastUtils.show(mActivity, "请填写正确的手机号");
                            return;
                        } else if (TextUtils.isEmpty(content)) {
                            ToastUtils.show(mActivity, "请输入留言内容");
                            return;
                        }
                    }

                    newsDetailHeaderViewListener.onNextLeaveClick(contacts, mobile, content);
                }
                break;
            case R.id.tv_project_call:
                if (newsDetailHeaderViewListener != null) {
                    newsDetailHeaderViewListener.onProjectCallClick();
                }
                break;
        }
    }

    public void getArticleMsg() {
        // On success the list is kept for a popup created later and also pushed into an existing
        // popup; failures leave both unchanged.
        ApiClient.getArticleMessages(new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> obj) {
                leaveLists = obj;
                if (leavePopup != null) {
                    leavePopup.setData(obj);
                }
            }
        });
    }

    /**
     * Empties all three lead form fields.
     */
    public void setLeaveNull() {
        et_contacts.setText(null);
        et_mobile.setText(null);
        et_leave.setText(null);
    }

    /**
     * Keeps the WebView from taking focus, so it does not grab focus from the rest of the header.
     */
    public void setWebviewFocusable() {
        wvContent.setFocusable(false);
    }

    /**
     * 设置点赞状态
     */
    public void setIsThumb(boolean is_thumb, int thumbUPNum) {
        Drawable drawable;
        if (is_thumb) {
            drawable = getResources().getDrawable(R.drawable.praise_fill);
            tvPraise.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTheme));
        } else {
            drawable = getResources().getDrawable(R.drawable.praise);
            tvPraise.setTextColor(ContextCompat.getColor(getContext(), R.color.myTextBlack));
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvPraise.setCompoundDrawables(drawable, null, null, null);
        // A count of 0 shows the plain like label; a positive count is formatted by NumberUtils
        // and followed by the liked suffix.
        tvPraise.setText(thumbUPNum > 0 ? NumberUtils.formatCount(thumbUPNum) + "人喜欢" : "点赞");
    }

    /**
     * 设置关注样式
     */
    public void setIsFollow(boolean is_follow) {
        // Only the not-followed state attaches the click listener and makes the button clickable;
        // the followed state disables it.
        if (!is_follow) {
            tvFollow.setBackgroundResource(R.drawable.shape_3_messagered);
            tvFollow.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
            tvFollow.setText("+ 关注");
            tvFollow.setClickable(true);
            tvFollow.setOnClickListener(this);
        } else {
            tvFollow.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
            tvFollow.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray));
            tvFollow.setText("已关注");
            tvFollow.setClickable(false);
        }
    }

    //监听页面加载情况
    private void addJs(WebView webView) {
        //监听图片
        String imgJavascript = "javascript:(function  pic(){"+
                "var imgList = \"\";" +
                "var imgs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){"+
                "var img = imgs[i];"+
                "imgList = imgList + img.src +\";\";"+
                "img.onclick = function(){"+
                "window.chuangyebao.openImg(this.src);"+
                "}"+
                "}"+
                "window.chuangyebao.getImgArray(imgList);" +
                "})()";
        // The calls reach Java only if the WebView has a JavaScript interface registered under the
        // name chuangyebao exposing openImg and getImgArray.
        webView.loadUrl(imgJavascript);

        //监听视频支持在线播放的
        String jsVideo = "javascript:(function() { " +
                "var videos = document.getElementsByTagName('video'); " +
                "for(var i=0;i<videos.length;i++){videos[i].play();}})()";
        // Calls play on every video element in the loaded page.
        webView.loadUrl(jsVideo);
    }

    /**
     * Receives this header's user actions; every call is skipped when no listener is set.
     */
    public interface NewsDetailHeaderViewListener {
        void onUserClick();

        void onFollowClick();

        void onPraiseClick();

        /**
         * position is the index of the recommendation title showing at the moment of the tap.
         */
        void onRecommenItemClick(int position);

        /**
         * Called only with a non-empty contact name, a mobile number accepted by NumberUtils and a
         * non-empty message.
         */
        void onNextLeaveClick(String contacts, String mobile, String content);

        void onProjectCallClick();

        void onLoadFinished();
    }

    public void setNewsDetailHeaderViewListener(NewsDetailHeaderViewListener newsDetailHeaderViewListener) {
        this.newsDetailHeaderViewListener = newsDetailHeaderViewListener;
    }

    public void pauseTimers() {
    }
    
    public void resumeTimers() {
    }
}
