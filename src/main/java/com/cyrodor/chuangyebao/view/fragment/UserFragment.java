/*
 * Drives the account tab. It shows a header with the signed-in user's name, role badge,
 * background, avatar, experience and points, plus a grid of entries that open account pages. Login
 * state and the user id come from SharedUtils, while the UserInfo, UserData and
 * InterestIndustryInfo records are read from DbManager; ApiClient calls refresh those stores and
 * then the views. RxBus events drive most updates: login changes, profile edits, avatar changes
 * and message read or delete actions each re-run the matching refresh. fetchUserData ends by
 * posting "tutordialog", which lets rxUserDialog decide whether to show an upgrade dialog.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.MessageNum;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.CommonListActivity;
import com.cyrodor.chuangyebao.view.CommonTabActivity;
import com.cyrodor.chuangyebao.view.InviteFriendsActivity;
import com.cyrodor.chuangyebao.view.LoginActivity;
import com.cyrodor.chuangyebao.view.ManuscriptManagementActivity;
import com.cyrodor.chuangyebao.view.MyCommentActivity;
import com.cyrodor.chuangyebao.view.SignInActivity;
import com.cyrodor.chuangyebao.view.TutorApplyActivity;
import com.cyrodor.chuangyebao.view.UploadH5Activity;
import com.cyrodor.chuangyebao.view.UserDataActivity;
import com.cyrodor.chuangyebao.view.UserHistoryActivity;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.UserIntegralActivity;
import com.cyrodor.chuangyebao.view.UserLevelActivity;
import com.cyrodor.chuangyebao.view.UserMessageActivity;
import com.cyrodor.chuangyebao.view.UserSettingActivity;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.view.dialog.UpgradeLevelDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class UserFragment extends BaseStatFragment {

    /**
     * Packs the given arguments into the fragment's argument bundle through buildArguments before
     * returning the new instance.
     */
    public static UserFragment newInstance(Object... args) {
        UserFragment fragment = new UserFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    /**
     * These bound fields are also assigned explicitly with getView in initView, so they hold views
     * from the inflated layout once initView has run.
     */
    @BindView(R.id.iv_label) ImageView ivLabel;
    @BindView(R.id.tv_username) TextView tvUsername;
    @BindView(R.id.tv_user_type) TextView tvUserType;
    @BindView(R.id.tv_user_signin) TextView tvUserSignin;
    @BindView(R.id.tv_sign) TextView tvSign;
    @BindView(R.id.tv_exper_value) TextView tvExperValue;
    @BindView(R.id.tv_integral) TextView tvIntegral;
    @BindView(R.id.tv_my_message_count) TextView tvMyMessageCount;
    @BindView(R.id.tv_my_comment_count) TextView tvMyCommentCount;
    @BindView(R.id.tv_my_answer_count) TextView tvMyAnswerCount;
    @BindView(R.id.tv_my_question) TextView tvMyQuestion;
    @BindView(R.id.tv_my_feedback) TextView tvMyFeedback;
    @BindView(R.id.tv_sys_setting) TextView tvSysSetting;
    @BindView(R.id.tv_shopping_mall) TextView tvShoppingMall;
    @BindView(R.id.tv_shopping_business) TextView tvShopBusiness;
    @BindView(R.id.tv_my_magazine) TextView tvMyMagazine;
    @BindView(R.id.tv_my_info_percent) TextView tvMyInfoPercent;
    @BindView(R.id.tv_my_info_hint) TextView tvMyInfoHint;
    @BindView(R.id.rl_other_info) RelativeLayout rlOtherInfo;
    @BindView(R.id.rl_my_info) RelativeLayout rlMyInfo;
    @BindView(R.id.rl_my_shop) RelativeLayout rlMyShop;
    @BindView(R.id.rl_purchased_course) RelativeLayout rlPurchasedCourse;
    @BindView(R.id.rl_manuscript_management) RelativeLayout rlManuscriptManagement;
    @BindView(R.id.rl_my_message) RelativeLayout rlMyMessage;
    @BindView(R.id.rl_my_answer) RelativeLayout rlMyAnswer;
    @BindView(R.id.rl_invite_friend) RelativeLayout rlInviteFriend;
    @BindView(R.id.rl_my_comment) RelativeLayout rlMyComment;
    @BindView(R.id.ll_friends) LinearLayout llFriends;
    @BindView(R.id.ll_collect) LinearLayout llCollect;
    @BindView(R.id.ll_history) LinearLayout llHistory;
    @BindView(R.id.iv_avatar) ImageView ivAvatar;
    @BindView(R.id.iv_index) ImageView ivIndex;
    @BindView(R.id.rl_my_video) RelativeLayout rlMyVideo;
    @BindView(R.id.rl_my_article) RelativeLayout rlMyArticle;
    @BindView(R.id.user_grade) LinearLayout userGrade;
    @BindView(R.id.ll_exper_value) LinearLayout llExperValue;
    @BindView(R.id.ll_integral) LinearLayout llIntegral;
    @BindView(R.id.ll_index) LinearLayout llIndex;

    /**
     * Numeric form of the stored open id, set whenever a cached profile is read and passed to the
     * user index pages on click; it stays 0 until such a read happens.
     */
    private int userId;
    /**
     * Last value given to setUserVisibleHint; rxUserDialog shows nothing while it is false.
     */
    private boolean visibleToUser;
    /**
     * Holds the first upgrade dialog shown and is never cleared here, so once set it blocks every
     * later dialog for this fragment instance.
     */
    private UpgradeLevelDialog upgradeDialog;
    /**
     * JSON of the last message counts, or an empty string after a failed fetch, and null before
     * the first fetch finishes; the message entry hands it to UserMessageActivity.
     */
    private String messageJson;

    @Override public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_my;
    }

    @Override public boolean useRxBus() {
        return true;
    }

    /**
     * Looks up every header and entry view, registers this fragment as their click listener, then
     * paints the header for the current login state. setOnClick is handed the field values, so it
     * must run after the lookups that fill them.
     */
    @Override public void initView(View have, Bundle savedInstanceState) {
        super.initView(have, savedInstanceState);
        Logger.e("initfdfd");
        ivIndex = (ImageView) getView(R.id.iv_index);
        ivAvatar = (ImageView) getView(R.id.iv_avatar);
        ivLabel = (ImageView) getView(R.id.iv_label);
        tvUsername = (TextView) getView(R.id.tv_username);
        tvUserType = (TextView) getView(R.id.tv_user_type);
        tvSign = (TextView) getView(R.id.tv_sign);
        tvUserSignin = (TextView) getView(R.id.tv_user_signin);
        rlOtherInfo = (RelativeLayout) getView(R.id.rl_other_info);
        userGrade = (LinearLayout) getView(R.id.user_grade);
        llExperValue = (LinearLayout) getView(R.id.ll_exper_value);
        tvExperValue = (TextView) getView(R.id.tv_exper_value);
        llIntegral = (LinearLayout) getView(R.id.ll_integral);
        tvIntegral = (TextView) getView(R.id.tv_integral);
        rlInviteFriend = (RelativeLayout) getView(R.id.rl_invite_friend);
        setOnClick(tvUserSignin, llExperValue, llIntegral, rlInviteFriend);

        llIndex = (LinearLayout) getView(R.id.ll_index);
        llFriends = (LinearLayout) getView(R.id.ll_friends);
        llCollect = (LinearLayout) getView(R.id.ll_collect);
        llHistory = (LinearLayout) getView(R.id.ll_history);
        rlMyShop = (RelativeLayout) getView(R.id.rl_my_shop);
        rlMyInfo = (RelativeLayout) getView(R.id.rl_my_info);
        tvMyInfoPercent = (TextView) getView(R.id.tv_my_info_percent);
        tvMyInfoHint = (TextView) getView(R.id.tv_my_info_hint);
        rlManuscriptManagement = (RelativeLayout) getView(R.id.rl_manuscript_management);
        rlMyMessage = (RelativeLayout) getView(R.id.rl_my_message);
        tvMyMessageCount = (TextView) getView(R.id.tv_my_message_count);
        rlPurchasedCourse = (RelativeLayout) getView(R.id.rl_purchased_course);
        rlMyAnswer = (RelativeLayout) getView(R.id.rl_my_answer);
        tvMyAnswerCount = (TextView) getView(R.id.tv_my_answer_count);
        tvMyQuestion = (TextView) getView(R.id.tv_my_question);
        rlMyComment = (RelativeLayout) getView(R.id.rl_my_comment);
        tvMyCommentCount = (TextView) getView(R.id.tv_my_comment_count);
        rlMyVideo = (RelativeLayout) getView(R.id.rl_my_video);
        rlMyArticle = (RelativeLayout) getView(R.id.rl_my_article);
        tvMyFeedback = (TextView) getView(R.id.tv_my_feedback);
        tvSysSetting = (TextView) getView(R.id.tv_sys_setting);
        tvShoppingMall = (TextView) getView(R.id.tv_shopping_mall);
        tvMyMagazine = (TextView) getView(R.id.tv_my_magazine);
        tvShopBusiness = (TextView) getView(R.id.tv_shopping_business);

        setOnClick(ivIndex, llIndex, llFriends, llCollect, llHistory, rlMyShop, rlMyInfo, rlManuscriptManagement,
                rlMyMessage, rlPurchasedCourse, rlMyAnswer, tvMyQuestion, rlMyComment, rlMyVideo,
                rlMyArticle, tvMyFeedback, tvSysSetting, tvShoppingMall, tvMyMagazine, tvShopBusiness);

        // Runs last because refreshLoginState touches nearly every looked-up view; for a logged-in
        // user it binds the cached profile at once, before any network reply.
        refreshLoginState();
    }

    /**
     * Only a logged-in user triggers a fetch; a logged-out fragment keeps the placeholder header
     * from initView until a "UserIsLogin" event arrives.
     */
    @Override public void initPresenter() {
        if (SharedUtils.getBoolean("UserIsLogin", false)) fetchUserInfo();
    }

    /**
     * Handles login and logout alike: the header is rebuilt from the flag, and only a logged-in
     * state fetches fresh profile data and message counts. The ivIndex click listener is set again
     * at the end whatever the state.
     */
    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void rxIsLogin(String msg) {
        Logger.e("收到登录状态改变广播：" + msg);
        refreshLoginState();
        if (SharedUtils.getBoolean("UserIsLogin", false)) {
            fetchUserData();
            loadMessageNum();
        }
        ivIndex.setOnClickListener(this);
    }

    /**
     * Re-binds the cached profile, including background and avatar images, without any network
     * call.
     */
    @Subscribe(tags = {@Tag("UserInfo")}, thread = ThreadMode.MAIN_THREAD)
    public void rxUserInfoChange(String msg) {
        Logger.e("收到用户信息改变广播：" + msg);
        refreshUserInfo();
    }

    /**
     * Profile detail changes only re-bind text and badges from the cache; images are left as they
     * are.
     */
    @Subscribe(tags = {@Tag("UserData")}, thread = ThreadMode.MAIN_THREAD)
    public void rxUserDataChange(String msg) {
        Logger.e("收到用户资料改变广播：" + msg);
        showCachedUserInfo();
    }

    /**
     * Industry choices feed the profile completion percent, so the cached header is re-bound to
     * recompute it.
     */
    @Subscribe(tags = {@Tag("InterestIndustry")}, thread = ThreadMode.MAIN_THREAD)
    public void rxInterestinDustryChange(String msg) {
        Logger.e("收到用户兴趣爱好改变广播：" + msg);
        showCachedUserInfo();
    }

    /**
     * Sign-in changes experience and points, which live in UserData, so the profile data is
     * fetched again; that fetch also posts "tutordialog".
     */
    @Subscribe(tags = {@Tag("UserSign")}, thread = ThreadMode.MAIN_THREAD)
    public void rxUserEi(String uid) {
        Logger.e("收到用户积分经验值改变广播：" + uid);
        fetchUserData();
    }

    /**
     * Any chat, reply, push, read or delete event reloads all three counters; while logged out the
     * event is ignored, so no request goes out without a session.
     */
    @Subscribe(tags = {@Tag("UserChat"), @Tag("notify_comment_reply_change"), @Tag("FeaturedRed"),
            @Tag("/ugc/push/allRead"), @Tag("/ugc/chatting/allRead"), @Tag("/ugc/chatting/read"), @Tag("/ugc/my/read"),
            @Tag("/ugc/chatting/delete"), @Tag("/ugc/push/delete")}, thread = ThreadMode.MAIN_THREAD)
    public void rxMsgNumChnage(String obj) {
        if (SharedUtils.getBoolean("UserIsLogin", false)) loadMessageNum();
    }

    /**
     * An avatar change reloads the full UserInfo from the server, which through fetchUserInfo also
     * refreshes the stored tokens, the profile data and the counters.
     */
    @Subscribe(tags = {@Tag("/user/sso/userinfo")}, thread = ThreadMode.MAIN_THREAD)
    public void rxUserAvaterChange(String obj) {
        Logger.e("收到用户头像改变广播：" + obj);
        fetchUserInfo();
    }

    /**
     * Resets the header to a neutral state before choosing a branch: role-dependent views are
     * hidden and all three counters cleared, so a logout never leaves the previous user's badges
     * or counts on screen. bindUserInfo later shows whichever of them the role allows.
     */
    private void refreshLoginState() {
        ivLabel.setVisibility(View.GONE);
        tvUserType.setVisibility(View.GONE);
        tvSign.setVisibility(View.GONE);
        tvMyInfoPercent.setVisibility(View.GONE);
        tvMyInfoHint.setVisibility(View.GONE);
        tvUserSignin.setVisibility(View.GONE);
        userGrade.setVisibility(View.GONE);
        rlMyShop.setVisibility(View.GONE);
        rlMyVideo.setVisibility(View.GONE);
        rlMyArticle.setVisibility(View.GONE);

        showMessageCount(0);
        showAnswerCount(0);
        showCommentCount(0);

        // Logged in: the username drops the pill styling used for the login prompt, then the
        // cached profile is bound. Logged out: the username becomes a padded pill asking the user
        // to log in, with zero points and default images.
        if (SharedUtils.getBoolean("UserIsLogin", false)) {
            tvUsername.setBackgroundColor(Color.TRANSPARENT);
            tvUsername.setPadding(0, 0, 0, 0);
            tvUsername.setTextSize(18);
            tvUsername.setTextSize(16);
            refreshUserInfo();
        } else {
            tvExperValue.setText("0");
            tvIntegral.setText("0");
            tvUsername.setText(R.string.login_now);
            tvUsername.setBackgroundResource(R.drawable.shape_18_white_trans40_stroke_colorlight);
            tvUsername.setTextSize(14);
            // Padding comes from dimension resources so the pill keeps its size across screen
            // densities.
            int hPadding = getResources().getDimensionPixelSize(R.dimen.dp_12);
            int vPadding = getResources().getDimensionPixelSize(R.dimen.dp_6);
            tvUsername.setPadding(hPadding, vPadding, hPadding, vPadding);
            ivIndex.setImageResource(R.drawable.image_level_ordinary);
            ivAvatar.setImageResource(R.drawable.head_image);
        }
    }

    /**
     * Binds the cached profile without reloading images, for text-only profile edits. When logged
     * in but the stored open id is empty it posts "/user/sso/login" on the bus instead; a missing
     * profile row leaves the header as it is.
     */
    private void showCachedUserInfo() {
        if (SharedUtils.getBoolean("UserIsLogin", false)) {
            String openId = SharedUtils.getString("UserOpenId", "");
            if (!TextUtils.isEmpty(openId)) {
                // Integer.valueOf throws NumberFormatException for a non-numeric open id; the same
                // parse appears in refreshUserInfo and rxUserDialog.
                userId = Integer.valueOf(openId);
                UserInfo userInfo = DbManager.getInstance().queryById(openId, UserInfo.class);
                if (userInfo != null) {
                    bindUserInfo(userInfo, openId, false);
                }
            } else {
                RxBus.get().post("/user/sso/login", "/user/sso/login");
            }
        }
    }

    /**
     * Same lookup as showCachedUserInfo but loads background and avatar images as well; an empty
     * open id or missing row leaves the header untouched and posts nothing.
     */
    private void refreshUserInfo() {
        if (SharedUtils.getBoolean("UserIsLogin", false)) {
            String openId = SharedUtils.getString("UserOpenId", "");
            if (!TextUtils.isEmpty(openId)) {
                userId = Integer.valueOf(openId);
                UserInfo userInfo = DbManager.getInstance().queryById(openId, UserInfo.class);
                if (userInfo != null) bindUserInfo(userInfo, openId, true);
            }
        }
    }

    /**
     * Paints the header from one UserInfo record. Roles up to 3 form one group with sign-in,
     * level, invite entry, experience, points and completion percent; higher roles form another
     * with a visible signature and role-specific entries. Three drawables (badge background, level
     * icon and header placeholder) are picked per role, default to the ordinary set, and are
     * applied after the branches. loadImage decides whether network images are fetched.
     */
    private void bindUserInfo(UserInfo userInfo, String openId, boolean loadImage) {
        tvUsername.setText(userInfo.getShowName());
        ivLabel.setVisibility(View.VISIBLE);
        tvUserType.setVisibility(View.VISIBLE);
        int imageRes, levelIconRes, labelRes;
        labelRes = R.drawable.user_label_ordinary;
        imageRes = R.drawable.image_level_ordinary;
        levelIconRes = R.drawable.icon_level_orginary;
        // For example role 2 takes this branch and gets the man label set, while role 6 takes the
        // else branch and reveals the video and article entries.
        if (userInfo.getUserRole() <= 3) {
            tvSign.setVisibility(View.GONE);
            tvUserSignin.setVisibility(View.VISIBLE);
            userGrade.setVisibility(View.VISIBLE);
            rlInviteFriend.setVisibility(View.VISIBLE);
            // The signature text is filled even though tvSign is hidden in this branch, using a
            // fixed prompt when brief_intro is empty.
            if (!TextUtils.isEmpty(userInfo.brief_intro)) {
                tvSign.setText(userInfo.brief_intro);
            } else {
                tvSign.setText("写点什么介绍一下自己吧！");
            }
            // Experience and points come from the separately cached UserData; without that row the
            // previous texts stay, and the percent below counts only UserInfo fields.
            UserData userData = DbManager.getInstance().queryById(openId, UserData.class);
            if (userData != null) {
                tvExperValue.setText(userData.empirical + "");
                tvIntegral.setText(userData.integral + "");
            }

            // Below 100 the percent and hint invite the user to finish the profile, so 70 shows
            // "70%"; at 100 both are hidden.
            int percent = calculateProfilePercent(userInfo, userData);
            if (percent < 100) {
                tvMyInfoPercent.setText(percent + "%");
                tvMyInfoPercent.setVisibility(View.VISIBLE);
                tvMyInfoHint.setVisibility(View.VISIBLE);
            } else {
                tvMyInfoPercent.setVisibility(View.GONE);
                tvMyInfoHint.setVisibility(View.GONE);
            }

            switch (userInfo.getUserRole()) {
                case 2:
                    labelRes = R.drawable.user_label_man;
                    imageRes = R.drawable.image_level_man;
                    levelIconRes = R.drawable.icon_level_man;
                    ivLabel.setImageResource(R.drawable.icon_label_man);
                    tvUserType.setText(R.string.label_man);
                    break;
                case 3:
                    labelRes = R.drawable.user_label_tutor;
                    imageRes = R.drawable.image_level_tutor;
                    levelIconRes = R.drawable.icon_level_tutor;
                    ivLabel.setImageResource(R.drawable.icon_label_tutor);
                    tvUserType.setText(R.string.label_tutor);
                    break;
                case 5:
                    labelRes = R.drawable.user_label_star_tutor;
                    imageRes = R.drawable.image_level_star_tutor;
                    levelIconRes = R.drawable.icon_level_star_tutor;
                    ivLabel.setImageResource(R.drawable.icon_label_star_tutor);
                    tvUserType.setText(R.string.label_star_tutor);
                    break;
                // Any other role in this group keeps the ordinary drawables and hides the label
                // and type text.
                default:
                    ivLabel.setVisibility(View.GONE);
                    tvUserType.setVisibility(View.GONE);
                    tvUserType.setText(R.string.label_ordinary);
                    break;
            }
        } else {
            // Roles above 3 hide the sign-in, level and invite entries and always show the
            // signature.
            tvUserSignin.setVisibility(View.GONE);
            userGrade.setVisibility(View.GONE);
            rlInviteFriend.setVisibility(View.GONE);
            tvSign.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.brief_intro)) {
                tvSign.setText(userInfo.brief_intro);
            } else {
                tvSign.setText("写点什么介绍一下自己吧！");
            }
            // Role 7 reveals the shop entry, role 6 the video and article entries; other roles get
            // the official badge with the ordinary drawables. refreshLoginState hid these entries,
            // so each appears only for its matching role.
            switch (userInfo.getUserRole()) {
                case 7:
                    labelRes = R.drawable.user_label_service;
                    levelIconRes = R.drawable.icon_level_service;
                    imageRes = R.drawable.image_level_service;
                    ivLabel.setImageResource(R.drawable.icon_label_service);
                    tvUserType.setText(R.string.label_service);
                    rlMyShop.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    labelRes = R.drawable.user_label_project;
                    levelIconRes = R.drawable.icon_level_project;
                    imageRes = R.drawable.image_level_project;
                    ivLabel.setImageResource(R.drawable.icon_label_project);
                    tvUserType.setText(R.string.label_project);
                    rlMyVideo.setVisibility(View.VISIBLE);
                    rlMyArticle.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivLabel.setImageResource(R.drawable.icon_label_official);
                    tvUserType.setText(R.string.label_v);
                    break;
            }
        }
        // setCompoundDrawables draws with the drawable's bounds as given, so bounds are set to the
        // minimum size first; with empty bounds the icon would draw nothing.
        Drawable drawableLeft = getResources().getDrawable(levelIconRes);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tvUserType.setCompoundDrawables(drawableLeft, null, null, null);
        tvUserType.setBackgroundResource(labelRes);
        if (loadImage) {
            // A non-empty background URL is loaded with the role placeholder; otherwise, or when
            // the fragment has no activity, the placeholder itself is shown.
            if (!TextUtils.isEmpty(userInfo.bg_img) && mActivity != null) {
                ImageLoader.loadImageWithPlaceholder(mActivity, userInfo.bg_img, ivIndex, imageRes);
            } else {
                ivIndex.setImageResource(imageRes);
            }
            // The avatar is only loaded with an attached activity; when detached the previous
            // avatar stays.
            if (mActivity != null)
                ImageLoader.loadHeadImage(mActivity, userInfo.getShowAvatar(), ivAvatar);
        }
    }

    /**
     * Scores profile completeness in steps of 10 over ten checks: four non-empty UserInfo fields,
     * five positive UserData fields and at least one checked industry, so the maximum is 100. The
     * industry check sits inside the UserData block, so without a UserData row the score tops out
     * at 40. For example avatar, nickname and mobile set plus gender and area filled gives 50.
     */
    private int calculateProfilePercent(UserInfo userInfo, UserData userData) {
        int percent = 0;
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.avatar_l)) percent += 10;
            if (!TextUtils.isEmpty(userInfo.nickname)) percent += 10;
            if (!TextUtils.isEmpty(userInfo.brief_intro)) percent += 10;
            if (!TextUtils.isEmpty(userInfo.mobile)) percent += 10;
        }
        if (userData != null) {
            if (userData.gender > 0) percent += 10;
            if (userData.birth_year > 0) percent += 10;
            if (!TextUtils.isEmpty(userData.area)) percent += 10;
            if (userData.chuangye_stage > 0) percent += 10;
            if (userData.investment_budget > 0) percent += 10;
            // at least one chosen industry counts once
            for (InterestIndustryInfo info : DbManager.getInstance().query(InterestIndustryInfo.class))
                if (info.isChecked) {
                    // The break stops after the first checked industry, so five checked industries
                    // still add only 10.
                    percent += 10;
                    break;
                }
        }
        return percent;
    }

    /**
     * Fetches the server profile, stores its identity and token fields in SharedUtils and the
     * record in DbManager, and marks the user as logged in. It then chains fetchUserData and
     * loadMessageNum, so both run only after the new tokens are stored. No failure handler is
     * overridden here.
     */
    private void fetchUserInfo() {
        ApiClient.getUserInfo(new ResultCallback<UserInfo>() {
            @Override public void onSuccess(UserInfo res) {
                saveLoginInfo(res);
            }

            public void saveLoginInfo(UserInfo res) {
                // The open id stored here is the key used by every DbManager.queryById call in
                // this fragment.
                SharedUtils.put("UserOpenId", res.uid);
                SharedUtils.put("UserRefreshToken", res.refresh_token);
                SharedUtils.put("UserAccessToken", res.access_token);
                SharedUtils.put("UserAuthToken", res.token);
                SharedUtils.put("UserAuthTokenSig", res.token_sig);
                SharedUtils.put("/user/sso/bind", res.mobile);
                DbManager.getInstance().save(res);
                SharedUtils.put("UserMobileVerify", res.mobile_verify == 1);
                // The login flag is set after the tokens and profile are saved, so code that reads
                // the flag finds them present.
                SharedUtils.put("UserIsLogin", true);

                fetchUserData();
                loadMessageNum();
            }
        });
    }

    /**
     * Fetches the UserData profile and reconciles local industry choices with it before saving.
     * When the server has neither a startup stage nor any expert fields, the local choices are
     * uploaded; otherwise the server values overwrite the local ones. Either way the record is
     * saved, experience and points are shown, and "tutordialog" is posted so rxUserDialog can
     * check for an upgrade dialog.
     */
    private void fetchUserData() {
        ApiClient.getUserProfile(new ResultCallback<UserData>() {
            @Override public void onSuccess(UserData res) {
                saveUserData(res);
            }

            public void saveUserData(UserData res) {
                // A reply without uid is keyed by the stored open id, so queryById with that id
                // finds it later.
                if (TextUtils.isEmpty(res.uid)) {
                    res.uid = SharedUtils.getString("UserOpenId");
                }
                // The server has nothing, so the locally stored stage and the checked industry ids
                // are sent up with updateGoodAt; the reply is ignored apart from the default error
                // handling.
                if (res.chuangye_stage == 0 && (res.expert_in_field == null || res.expert_in_field.size() == 0)) {
                    int businessPeriod = SharedUtils.getInt("UserBusinessPeriod", 0);
                    List<InterestIndustryInfo> infos = DbManager.getInstance().query(InterestIndustryInfo.class);
                    StringBuilder sbExpert = new StringBuilder();
                    for (InterestIndustryInfo info : infos) {
                        if (info.isChecked) {
                            sbExpert.append(info.categoryId).append(",");
                        }
                    }
                    // Drops the trailing comma: checked ids 3 and 7 build "3,7," and become "3,7";
                    // with none checked the string stays empty.
                    if (sbExpert.length() > 0) {
                        sbExpert.delete(sbExpert.length() - 1, sbExpert.length());
                    }
                    ApiClient.updateGoodAt(businessPeriod, sbExpert.toString(), 0, new ResultCallback<Object>(sbExpert.toString()) {
                        @Override public void onSuccess(Object res) {
                        }

                        @Override public void onError(String error) {
                            super.onError(error);
                        }
                    });
                } else {
                    // The server has data, so its stage replaces the stored one and each local
                    // industry is marked checked exactly when its categoryId appears in
                    // expert_in_field.
                    SharedUtils.put("UserBusinessPeriod", res.chuangye_stage);
                    // Keys are list positions and values are category ids; only indexOfValue is
                    // used, a linear scan over values. For example [4, 9] gives {0:4, 1:9}, so
                    // categories 4 and 9 become checked and every other one unchecked.
                    SparseIntArray indexToId = new SparseIntArray();
                    if (res.expert_in_field != null && res.expert_in_field.size() > 0) {
                        for (int i = 0; i < res.expert_in_field.size(); i++) {
                            indexToId.put(i, res.expert_in_field.get(i));
                        }
                    }
                    List<InterestIndustryInfo> infos = DbManager.getInstance().query(InterestIndustryInfo.class);
                    for (InterestIndustryInfo info : infos) {
                        info.isChecked = indexToId.indexOfValue(info.categoryId) >= 0;
                    }
                    DbManager.getInstance().save(infos);
                }
                // Saved after the industry pass, whichever branch ran; apart from a filled-in uid
                // the record is stored as received.
                DbManager.getInstance().save(res);

                tvExperValue.setText(res.empirical + "");
                tvIntegral.setText(res.integral + "");
                // Posted after saving, so rxUserDialog reads the fresh experience value from the
                // database.
                RxBus.get().post("tutordialog", "tutordialog");
            }
        });
    }

    /**
     * Fetches unread counts, shows them on the three badges and publishes the JSON on
     * "/ugc/my/mymsgnum" for other listeners. It is public so other code can trigger a reload.
     */
    public void loadMessageNum() {
        ApiClient.getMessageCount(new ResultCallback<MessageNum>() {
            @Override public void onSuccess(MessageNum res) {
                showMessageNum(res);
            }

            // On failure every badge is hidden and an empty string is published, so listeners
            // clear their own counts instead of keeping stale ones.
            @Override public void onError(String error) {
                super.onError(error);
                showMessageCount(0);
                showAnswerCount(0);
                showCommentCount(0);
                messageJson = "";
                RxBus.get().post("/ugc/my/mymsgnum", messageJson);
            }

            public void showMessageNum(MessageNum res) {
                showMessageCount(res.total_num);
                showAnswerCount(res.wenda_num);
                showCommentCount(res.comment_num);
                // Kept for the message entry click, which passes it to UserMessageActivity.
                messageJson = JSON.toJSONString(res);
                RxBus.get().post("/ugc/my/mymsgnum", messageJson);
            }
        });
    }

    /**
     * Zero hides the badge; any other count is shown capped at 99, so 150 displays "99". A
     * negative count is non-zero and is shown as is.
     */
    private void showMessageCount(int count) {
        if (count == 0) {
            tvMyMessageCount.setVisibility(View.GONE);
        } else {
            tvMyMessageCount.setVisibility(View.VISIBLE);
            count = count > 99 ? 99 : count;
            tvMyMessageCount.setText(String.valueOf(count));
        }
    }

    /**
     * Same rule as showMessageCount, but the capped number is wrapped in a prompt sentence, so 120
     * pending questions read as 99.
     */
    private void showAnswerCount(int count) {
        if (count == 0) {
            tvMyAnswerCount.setVisibility(View.GONE);
        } else {
            tvMyAnswerCount.setVisibility(View.VISIBLE);
            count = count > 99 ? 99 : count;
            tvMyAnswerCount.setText("有" + String.valueOf(count) + "个提问待回答");
        }
    }

    /**
     * Same zero-hides and 99-cap rule as showMessageCount.
     */
    private void showCommentCount(int count) {
        if (count == 0) {
            tvMyCommentCount.setVisibility(View.GONE);
        } else {
            tvMyCommentCount.setVisibility(View.VISIBLE);
            count = count > 99 ? 99 : count;
            tvMyCommentCount.setText(String.valueOf(count));
        }
    }

    /**
     * Routes each tapped view to its page. Most entries go through startActivityIfLogin and so
     * open the login page for a logged-out user; settings, the magazine page and the two mall
     * entries call advance directly with their own login handling.
     */
    @Override public void onClick(View view) {
        // When isCanClick rejects the view the tap is dropped and nothing opens.
        if (!isCanClick(view)) return;
        switch (view.getId()) {
            case R.id.tv_user_signin:
                startActivityIfLogin(SignInActivity.class);
                break;
            case R.id.ll_integral:
                // The integral and experience pages receive the numbers exactly as displayed,
                // which are "0" until fetchUserData or a cached UserData row fills them.
                startActivityIfLogin(UserIntegralActivity.class, tvIntegral.getText().toString().trim());
                break;
            case R.id.ll_exper_value:
                startActivityIfLogin(UserLevelActivity.class, tvExperValue.getText().toString().trim());
                break;
            case R.id.ll_index:
                // userId is 0 until a cached profile has been read.
                startActivityIfLogin(UserIndexActivity.class, userId);
                break;
            case R.id.iv_index:
                startActivityIfLogin(UserDataActivity.class);
                break;
            case R.id.ll_friends:
                startActivityIfLogin(CommonTabActivity.class, 0);
                break;
            case R.id.ll_collect:
                startActivityIfLogin(CommonListActivity.class, getString(R.string.my_collect));
                break;
            case R.id.ll_history:
                startActivityIfLogin(UserHistoryActivity.class);
                break;
            case R.id.rl_purchased_course:
                startActivityIfLogin(CommonListActivity.class, mActivity.getString(R.string.purchased_course));
                break;
            case R.id.rl_my_shop:
                ToastUtils.show(mActivity, "敬请期待");
                break;
            case R.id.rl_my_info:
                startActivityIfLogin(UserDataActivity.class);
                break;
            case R.id.rl_manuscript_management:
                startActivityIfLogin(ManuscriptManagementActivity.class);
                break;
            case R.id.rl_my_message:
                startActivityIfLogin(UserMessageActivity.class, messageJson);
                break;
            case R.id.rl_invite_friend:
                startActivityIfLogin(InviteFriendsActivity.class);
                break;
            case R.id.rl_my_answer:
                startActivityIfLogin(CommonTabActivity.class, 1);
                break;
            case R.id.tv_my_question:
                startActivityIfLogin(CommonListActivity.class, getString(R.string.my_question));
                break;
            case R.id.rl_my_comment:
                startActivityIfLogin(MyCommentActivity.class);
                break;
            case R.id.rl_my_video:
                // Both entries open UserIndexActivity for this user, with 2 for video and 1 for
                // article as the extra argument.
                startActivityIfLogin(UserIndexActivity.class, userId, 2);
                break;
            case R.id.rl_my_article:
                startActivityIfLogin(UserIndexActivity.class, userId, 1);
                break;
            case R.id.tv_my_feedback:
                startActivityIfLogin(CommonListActivity.class, getString(R.string.my_feedback));
                break;
            case R.id.tv_sys_setting:
                advance(UserSettingActivity.class);
                break;
            case R.id.tv_shopping_mall:
                // Logged out opens login; logged in opens the H5 page with the stored auth token
                // and signature both in the query and as a separate parameter.
                if (!SharedUtils.getBoolean("UserIsLogin", false))
                    advance(LoginActivity.class);
                else
                    advance(UploadH5Activity.class, "分销商城", " https://mall.example?token=" + SharedUtils.getString("UserAuthToken") + "&sig=" + SharedUtils.getString("UserAuthTokenSig"), "token=" + SharedUtils.getString("UserAuthToken") + "&sig=" + SharedUtils.getString("UserAuthTokenSig"), "");
                break;
            case R.id.tv_shopping_business:
                // Unlike the mall entry, this one opens even when logged out, just without the
                // token and signature.
                if (!SharedUtils.getBoolean("UserIsLogin", false))
                    advance(UploadH5Activity.class, "分销商城", "https://shop.example/user/appLogin");
                else
                    advance(UploadH5Activity.class, "分销商城", "https://shop.example/user/appLogin?token=" + SharedUtils.getString("UserAuthToken") + "&sig=" + SharedUtils.getString("UserAuthTokenSig"), "token=" + SharedUtils.getString("UserAuthToken") + "&sig=" + SharedUtils.getString("UserAuthTokenSig"), "");
                break;
            case R.id.tv_my_magazine:
                advance(WebActivity.class, "", "https://at.umeng.com/aaemGb");
                break;
            default:
                break;
        }
    }

    /**
     * Passes the arguments to advance for a logged-in user; otherwise they are dropped and the
     * login page opens.
     */
    private void startActivityIfLogin(Class<?> target, Object... obj) {
        if (SharedUtils.getBoolean("UserIsLogin", false)) {
            advance(target, obj);
        } else {
            advance(LoginActivity.class);
        }
    }

    /**
     * Each time the fragment becomes visible with a logged-in user, UserData is fetched again,
     * which in turn posts "tutordialog". The stored flag lets rxUserDialog skip dialogs while the
     * fragment is hidden.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser && SharedUtils.getBoolean("UserIsLogin", false))
            fetchUserData();
    }

    /**
     * Decides whether to show an upgrade dialog, only while visible and logged in. Role 3 gets it
     * once per SharedUtils flag; role 5 once per flag when experience reaches 50000; role 2 at
     * most once a day when experience reaches 20000, and there the dialog's action 1 opens
     * TutorApplyActivity. The keys "2" and "5" and the date under "tutordialog" record what has
     * been shown.
     */
    @Subscribe(tags = {@Tag("tutordialog")}, thread = ThreadMode.MAIN_THREAD)
    public void rxUserDialog(String msg) {

        Logger.e("顾问弹窗广播：" + msg);
        if (visibleToUser && SharedUtils.getBoolean("UserIsLogin", false)) {
            String openId = SharedUtils.getString("UserOpenId", "");
            if (!TextUtils.isEmpty(openId)) {
                userId = Integer.valueOf(openId);
                UserInfo userInfo = DbManager.getInstance().queryById(openId, UserInfo.class);
                // The experience thresholds read UserData, so roles 2 and 5 show nothing without
                // that row.
                UserData userData = DbManager.getInstance().queryById(openId, UserData.class);
                if (userInfo != null) {
                    switch (userInfo.getUserRole()) {
                        case 3:
                            // The flag is set right after showing, so this dialog is not shown
                            // again while that SharedUtils entry stays true.
                            if (!SharedUtils.getBoolean("2", false) && upgradeDialog == null) {
                                upgradeDialog = UpgradeLevelDialog.newInstance("顾问", true);
                                upgradeDialog.show(getMyFragmentManager(), "tutorDialog()");
                                SharedUtils.put("2", true);
                            }
                            break;
                        case 5:
                            if (userData != null && userData.empirical >= 50000 && !SharedUtils.getBoolean("5", false) && upgradeDialog == null) {
                                upgradeDialog = UpgradeLevelDialog.newInstance("明星顾问", true);
                                upgradeDialog.show(getMyFragmentManager(), "tutorDialog()");
                                SharedUtils.put("5", true);
                            }
                            break;
                        // For example experience 25000 with a stored date from an earlier day
                        // shows the dialog; a second event the same day finds today's date stored
                        // and shows nothing.
                        case 2://弹窗频率每天一次
                            if (userData != null && userData.empirical >= 20000) {
                                Date date = new Date();
                                String today = SharedUtils.getString("tutordialog", "0000-00-00");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    //数据格式转换
                                    date = sdf.parse(sdf.format(date));
                                    Date todays = sdf.parse(today);
                                    //判断两个时间差，主要比较日期
                                    if (!DateUtils.isSameDay(date, todays) && upgradeDialog == null) {
                                        upgradeDialog = UpgradeLevelDialog.newInstance("", false);
                                        upgradeDialog.setClickListener(new UpgradeLevelDialog.OnActionListener() {
                                            @Override public void onAction(int action) {
                                                if (action == 1) {
                                                    advance(TutorApplyActivity.class);
                                                }
                                            }
                                        });
                                        upgradeDialog.show(getMyFragmentManager(), "tutorDialog()");
                                        // Today's date is stored in the same pattern, so the next
                                        // check that day matches it.
                                        SharedUtils.put("tutordialog", sdf.format(new Date()));
                                    }
                                } catch (ParseException e) {
                                    // A stored value that cannot be parsed only prints the stack
                                    // trace, and no dialog appears.
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
