/*
 * Shows a profile page for one user id. It reads the id, a starting tab index and a source tag and
 * type from saved state or intent extras, then fetches the profile with ApiClient.getUserHome and
 * fills the header, role badge, contact row and follow, message and consult buttons from the
 * success callback. The loaded userIndex is shared state that setupPageTabs, onTabSelected,
 * selectPageByRole, the click handlers and the message flow all read, so they rely on that load
 * having finished. The tab set depends on role and is_project, and clicked labels map to pager
 * positions that shift by one when the home tab is present. onOffsetChanged fades the toolbar and
 * swaps the back icon, title and header follow button as the app bar collapses.
 */
package com.cyrodor.chuangyebao.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.TabContract;
import com.cyrodor.chuangyebao.bean.ChatSession;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.UserIndex;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.dialog.CopyCallPopup;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * 项目/达人/用户主页
 */

public class UserIndexActivity extends ActionbarActivity<TabContract.TabPresenter>
        implements AppBarLayout.OnOffsetChangedListener,
        TabContract.TabView {


    // 头部栏
    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_back)
    ImageView tvToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    // Head
    @BindView(R.id.abl_head)
    AppBarLayout ablHead;
    @BindView(R.id.iv_index)
    RatioImageView ivIndex;
    @BindView(R.id.ctl_head)
    CollapsingToolbarLayout ctlHead;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.iv_label)
    ImageView ivLabel;
    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.tv_user_info)
    TextView tvUserInfo;
    @BindView(R.id.contract_ll)
    LinearLayout contractLl;
    @BindView(R.id.tv_spread)
    TextView tvSpread;
    @BindView(R.id.tv_fold)
    TextView tvFold;
    @BindView(R.id.tv_contact_type)
    TextView tvContactType;
    /**
     * Roles 3 and 5 set this text as a Spannable so highlightPhone can put a background span over
     * it; a long press opens the copy/dial popup.
     */
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * Its visibility is always the opposite of the send-message button's, as set in
     * updateMessageButton.
     */
    @BindView(R.id.view_null)
    View viewNull;
    @BindView(R.id.tv_send_message)
    TextView tvSendMessage;
    @BindView(R.id.tv_consult)
    TextView tvConsult;
    @BindView(R.id.tv_add_focus)
    TextView tvAddFocus;
    //简介/签名
    @BindView(R.id.ll_sign_one)
    LinearLayout llSignOne;
    @BindView(R.id.tv_sign_one)
    TextView tvSignOne;
    @BindView(R.id.ll_sign_two)
    LinearLayout llSignTwo;
    @BindView(R.id.tv_sign_two)
    TextView tvSignTwo;
    //顶部添加关注
    @BindView(R.id.ll_add_focus_head)
    RelativeLayout llAddFocusHead;
    @BindView(R.id.tv_add_focus_head)
    TextView tvAddFocusHead;

    @BindView(R.id.cl_index)
    CoordinatorLayout clIndex;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    // Tab
    @BindView(R.id.page_index)
    TextView pageIndex;
    @BindView(R.id.page_qanda)
    TextView pageQanda;
    @BindView(R.id.page_title1)
    TextView pageTitle1;
    @BindView(R.id.page_title2)
    TextView pageTitle2;
    @BindView(R.id.page_title3)
    TextView pageTitle3;
    @BindView(R.id.page_title4)
    TextView pageTitle4;
    @BindView(R.id.page_title5)
    TextView pageTitle5;
    @BindView(R.id.page_title6)
    TextView pageTitle6;
    @BindView(R.id.vp_index)
    ViewPager vpIndex;

    // 数据
    private int userId;
    /**
     * Null until getUserHome succeeds; the tab and click code dereferences it, so those paths
     * assume the page has loaded.
     */
    private UserIndex userIndex;
    /**
     * Starting tab index read from key "p1"; setupPageTabs passes it to the presenter after the
     * tabs are built.
     */
    private int pageMode;
    /**
     * Source tag and type (keys "p2" and "p3") feed getSourceKey and getPageKey, and are forwarded
     * when opening the business details page.
     */
    private String sourceTag;
    private int sourceType;
    /**
     * Rebuilt on every setupPageTabs call; its order must match the position switches in
     * onTabSelected and the indices used by selectPageByRole.
     */
    private List<String> tabTitles;

    /**
     * Copied from the loaded profile; a null value makes the expand click do nothing.
     */
    private String briefIntro;
    /**
     * Number of trailing intro characters shown when the intro is expanded; see the tv_spread case
     * in onClick.
     */
    int foldCount;
    /**
     * Last state seen by onOffsetChanged; comparing against it lets the expanded and collapsed
     * branches swap icons only on a change of state.
     */
    private enum AppBarState {
        EXPANDED,//打开状态
        COLLAPSED,//收缩状态
        INTERNEDIATE//中间状态
    }

    private AppBarState appBarState = AppBarState.EXPANDED;// 当前的背景状态

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_index;
    }

    /**
     * Writes the same four keys that initView reads, so a recreated activity restores the same
     * user, tab and source; it must stay in step with those reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", userId);
        outState.putInt("p1", pageMode);
        outState.putString("p2", sourceTag);
        outState.putInt("p3", sourceType);
        super.onSaveInstanceState(outState);
    }
    /**
     * Sets up the toolbar, hides the content until the profile loads, starts the load and wires
     * the phone long-press popup.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle bundle = savedInstanceState;
        // Saved state wins over intent extras; with neither, an empty bundle gives userId 0,
        // pageMode 0, sourceType 0 and the default tag.
        if (bundle == null) {
            if (getIntent().getExtras() == null) {
                bundle = new Bundle();
            } else {
                bundle = getIntent().getExtras();
            }
        }

        // 读取参数
        userId = bundle.getInt("p0", 0);
        pageMode = bundle.getInt("p1", 0);
        sourceTag = bundle.getString("p2", "cybxmh-android");
        sourceType = bundle.getInt("p3", 0);

        // AppBarLayout滑动监听,改变头部状态
        ablHead.addOnOffsetChangedListener(this);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        ctlHead.setTitle("");
        // A transparent expanded title and status-bar scrim leave only the custom toolbar views
        // visible over the header image.
        ctlHead.setExpandedTitleColor(0x00000000);
        ctlHead.setExpandedTitleGravity(Gravity.CENTER);
        ctlHead.setCollapsedTitleTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
        ctlHead.setCollapsedTitleGravity(Gravity.CENTER);
        ctlHead.setStatusBarScrimColor(0x00000000);
        // A fully transparent colour is set so the toolbar has a colour background from the start;
        // onOffsetChanged later calls getBackground().setAlpha and setBackgroundColor on it.
        rlToolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        // Kept invisible until onSuccess fills the views, so the page never shows unfilled
        // placeholders.
        clIndex.setVisibility(View.INVISIBLE);

        /// 顶部添加关注隐藏控制, 自己是自己的关注隐藏, 否则显示
        if(SharedUtils.getString("UserOpenId","").equals(String.valueOf(userId))){
            tvAddFocus.setVisibility(View.INVISIBLE);
            tvAddFocusHead.setVisibility(View.INVISIBLE);
        }else{
            tvAddFocus.setVisibility(View.VISIBLE);
            tvAddFocusHead.setVisibility(View.VISIBLE);
        }
        // Hidden until the role is known; updateMessageButton decides its final visibility after
        // the load.
        tvSendMessage.setVisibility(View.INVISIBLE);
        // 设置数据
        loadUserIndex();

        // The popup copies or dials whatever text tvPhone currently holds, so it reflects the
        // contact value set for roles 3 and 5.
        tvPhone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The phone text is shaded grey while the popup is open; the dismiss listener
                // below clears it.
                highlightPhone(Color.parseColor("#E8E8E8"));
                // isMobileContact is true only when the contact type is mobile_no, which lets the
                // popup tell a phone number apart from WeChat, QQ, email or msn values.
                CopyCallPopup mCopyCallPopup= new CopyCallPopup(mContext,isMobileContact) {
                    @Override
                    public void onCopy() {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The trimmed contact text is used as both the clip label and the clip
                        // content.
                        cmb.setPrimaryClip(ClipData.newPlainText(tvPhone.getText().toString().trim(), tvPhone.getText().toString().trim()));
                        ToastUtils.show(mContext, "复制成功");
                    }

                    @Override
                    public void onCall() {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Uri date = Uri.parse("tel:" + tvPhone.getText().toString().trim());
                        intent.setData(date);
                        mContext.startActivity(intent);
                    }
                };
                // Dismissing the popup replaces the grey span with a transparent one, so the
                // highlight lasts exactly as long as the popup.
                mCopyCallPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        highlightPhone(getResources().getColor(R.color.transparent));
                    }
                });
                mCopyCallPopup.showAtAnchor(tvPhone);
                // Returning true consumes the long press so no ordinary click fires after it.
                return true;
            }
        });
    }

    /**
     * The span and spannable from the last highlightPhone call are kept so the next call can
     * remove the old span before adding a new one.
     */
    private BackgroundColorSpan highlightSpan;
    private Spannable phoneSpannable;
    /**
     * Replaces any earlier highlight with a background span of the given colour over the whole
     * phone text, and does nothing if the text has never been a Spannable.
     */
    private void highlightPhone(int color){
        if (phoneSpannable != null && highlightSpan != null) {
            phoneSpannable.removeSpan(highlightSpan);
        }
        highlightSpan = new BackgroundColorSpan(color);
        // The span can only be attached when the text was set with BufferType.SPANNABLE, as roles
        // 3 and 5 do; otherwise the spannable from an earlier call, if any, is reused.
        if (tvPhone.getText() instanceof Spannable) {
            phoneSpannable = (Spannable) tvPhone.getText();
        }
        if (phoneSpannable == null) {
            return;
        }
        // Each call replaces the previous span with a new one over the whole text.
        phoneSpannable.setSpan(
                highlightSpan, 0, tvPhone.getText().toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }


    /**
     * 在这个方法中加载数据项目首页信息
     */
    private void loadUserIndex() {
        // The progress indicator is shown in onStart and hidden in onFinish, and all view filling
        // happens in onSuccess.
        ApiClient.getUserHome(userId, new ResultCallback<UserIndex>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            public void onSuccess(UserIndex result) {
                // A null result leaves the content invisible, and userIndex keeps its earlier
                // value, null on the first load.
                if (result == null) {
                    return;
                }
                // Stored before setupPageTabs runs, because that method and onTabSelected read
                // userIndex.
                userIndex = result;
                tvToolbarTitle.setText(result.getShowName());
                briefIntro = result.brief_intro;
                showBriefIntro();
                ImageLoader.loadHeadImage(mActivity, result.getShowAvatar(), ivAvatar);
                tvUsername.setText(result.getShowName());
                ivLabel.setVisibility(View.VISIBLE);
                tvUserType.setVisibility(View.VISIBLE);
                // Every switch branch, default included, assigns a drawable, so the setBounds call
                // after the switch always has one.
                Drawable drawable = null;
                // Header placeholder for roles without their own level image; roles 6, 3, 7, 5 and
                // 2 replace it.
                int defaultImage = R.drawable.image_level_ordinary;
                // Each role sets the badge icon, label text and background, and the level
                // drawable. Some roles also show the contact row or the send-message button, or
                // pad the follow/fans line.
                switch (result.getUserRole()){
                    //--------------------Role user or v--------------------//
                    case 100:
                        ivLabel.setImageResource(R.drawable.icon_label_official);
                        tvUserType.setText(R.string.label_v);
                        tvUserType.setBackgroundResource(R.drawable.user_label_ordinary);
                        drawable = getResources().getDrawable(R.drawable.icon_level_orginary);
                        tvUserInfo.setPadding(ScreenUtils.dp2px(20), ScreenUtils.dp2px(12), 0, 0);
                        break;
                    case 6:// Role project 6
                        ivLabel.setImageResource(R.drawable.icon_label_project);
                        tvUserType.setText(R.string.label_project);
                        tvUserType.setBackgroundResource(R.drawable.user_label_project);
                        drawable = getResources().getDrawable(R.drawable.icon_level_project);
                        defaultImage = R.drawable.image_level_project;
                        tvSendMessage.setVisibility(View.VISIBLE);
                        tvUserInfo.setPadding(ScreenUtils.dp2px(20), ScreenUtils.dp2px(12), 0, 0);
                        break;
                    case 3: // Role tutor 3
                        ivLabel.setImageResource(R.drawable.icon_label_tutor);
                        tvUserType.setText(R.string.label_tutor);
                        tvUserType.setBackgroundResource(R.drawable.user_label_tutor);
                        drawable = getResources().getDrawable(R.drawable.icon_level_tutor);
                        defaultImage = R.drawable.image_level_tutor;
                        contractLl.setVisibility(View.VISIBLE);
                        // resolveContactValue also sets contactLabel and isMobileContact as side
                        // effects, so it must run before the label is written and before any long
                        // press reads the flag.
                        tvPhone.setText(resolveContactValue(result), TextView.BufferType.SPANNABLE);
                        tvTitle.setText(result.title);
                        tvContactType.setText(contactLabel);
                        tvSendMessage.setVisibility(View.VISIBLE);
                        break;
                    case 7://Role server 7
                        ivLabel.setImageResource(R.drawable.icon_label_service);
                        tvUserType.setText(R.string.label_service);
                        tvUserType.setBackgroundResource(R.drawable.user_label_service);
                        drawable = getResources().getDrawable(R.drawable.icon_level_service);
                        defaultImage = R.drawable.image_level_service;
                        tvUserInfo.setPadding(ScreenUtils.dp2px(20), ScreenUtils.dp2px(12), 0, 0);
                        tvSendMessage.setVisibility(View.VISIBLE);
                        break;
                    case 5://Role star_tutor 5
                        ivLabel.setImageResource(R.drawable.icon_label_star_tutor);
                        tvUserType.setText(R.string.label_star_tutor);
                        tvUserType.setBackgroundResource(R.drawable.user_label_star_tutor);
                        drawable = getResources().getDrawable(R.drawable.icon_level_star_tutor);
                        defaultImage = R.drawable.image_level_star_tutor;
                        contractLl.setVisibility(View.VISIBLE);
                        tvPhone.setText(resolveContactValue(result),TextView.BufferType.SPANNABLE);
                        tvTitle.setText(result.title);
                        tvContactType.setText(contactLabel);
                        tvSendMessage.setVisibility(View.VISIBLE);
                        break;
                    case 2://Role man 2
                        ivLabel.setImageResource(R.drawable.icon_label_man);
                        tvUserType.setText(R.string.label_man);
                        tvUserType.setBackgroundResource(R.drawable.user_label_man);
                        drawable = getResources().getDrawable(R.drawable.icon_level_man);
                        defaultImage = R.drawable.image_level_man;
                        tvUserInfo.setPadding(ScreenUtils.dp2px(20), ScreenUtils.dp2px(12), 0, 0);
                        break;
                    default:// Role ordinary user
                        ivLabel.setVisibility(View.GONE);
                        tvUserType.setText(R.string.label_ordinary);
                        tvUserType.setBackgroundResource(R.drawable.user_label_ordinary);
                        drawable = getResources().getDrawable(R.drawable.icon_level_orginary);
                        tvUserInfo.setPadding(ScreenUtils.dp2px(20), ScreenUtils.dp2px(12), 0, 0);
                        break;
                }
                // setCompoundDrawables draws nothing for a drawable without bounds, so the minimum
                // size is applied first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvUserType.setCompoundDrawables(drawable, null, null, null);
                // 只有项目和官方账号显示咨询按钮
                tvConsult.setVisibility(result.getUserRole() == 6
                        || result.getUserRole() == 100 ? View.VISIBLE : View.GONE);

                // 设置项目详情Tab下全部Tab项
                setupPageTabs(result.getUserRole(), result.is_project);

                // 设置头图
                if (!TextUtils.isEmpty(result.bg_img)) {
                    // The role's default image is the placeholder while bg_img loads; an empty
                    // bg_img uses it directly in the else branch.
                    ImageLoader.loadImageWithPlaceholder(mActivity, result.bg_img, ivIndex, defaultImage);
                } else {
                    ivIndex.setImageResource(defaultImage);
                }
                // Sets the follow button text and style to match the server's is_follow value.
                setFollowState(result.is_follow);
                // Runs after the role switch, so its visibility decision wins. For example, role 7
                // turns the message button on in the switch, but updateMessageButton hides it
                // again because 7 is not in its case list.
                updateMessageButton(result.getUserRole() );
                // Example: follow_num 12 and fans_num 30 give "12 关注   |   30  粉丝".
                tvUserInfo.setText(result.follow_num + " 关注   |   "
                        + result.fans_num + "  粉丝");
                // Shown only here, once every header field and the tabs have been set.
                clIndex.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reset to false on every resolveContactValue call and set true only for mobile_no; read later
     * by the long-press popup.
     */
    private boolean isMobileContact;
    /**
     * Holds the label from the last matched contact type; an unmatched type leaves the earlier
     * label in place.
     */
    private String contactLabel = "";
    /**
     * Picks the profile field named by userIndex.contact and returns it, e.g. "weixin" returns the
     * weixin field with the WeChat label. Any other value returns an empty string.
     */
    private String resolveContactValue(UserIndex userIndex){
        String result = "" ;
        isMobileContact = false;
        // A switch on a String matches by equals, so the value must be exactly one of the five
        // lowercase keys.
        switch (userIndex.contact){
            case "mobile_no":
                result = userIndex.mobile_no;
                contactLabel = "顾问电话：";
                isMobileContact = true;
                break;
            case "weixin":
                result = userIndex.weixin;
                contactLabel = "顾问微信：";
                break;
            case "qq":
                result = userIndex.qq;
                contactLabel = "顾问QQ：";
                break;
            case "email":
                result = userIndex.email;
                contactLabel = "顾问邮箱：";
                break;
            case "msn":
                result = userIndex.msn;
                contactLabel = "顾问msn：";
                break;
        }
        return result;
    }
    /**
     * 设置关注状态
     *
     * @param followed true-已关注; false-未关注
     */
    public void setFollowState(boolean followed) {
        // The two follow buttons are set to the same text: followed shows btn_attentioned,
        // otherwise add_focus.
        tvAddFocus.setText(followed ? R.string.btn_attentioned : R.string.add_focus);
        tvAddFocusHead.setText(!followed ? R.string.add_focus : R.string.btn_attentioned);
        if (followed) {
            tvAddFocus.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvAddFocus.setBackgroundResource(R.drawable.shape_3_messagered);
            tvAddFocusHead.setBackgroundResource(R.drawable.shape_3_messagered);
        } else {
            tvAddFocus.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvAddFocusHead.setBackgroundResource(R.drawable.shape_3_messagered);
        }
        // The header follow button is passed to FeedItemBinder last, after the local styling
        // above.
        FeedItemBinder.setFollowButton(this, followed, tvAddFocusHead);
    }


    /**
     * Starts from hidden message button and shown spacer. For roles 100, 6, 5 and 3 the spacer is
     * hidden and the button is shown, unless the stored open id equals this page's userId, i.e.
     * one's own page.
     */
    public void updateMessageButton(int mUserRole) {
        String openId = SharedUtils.getString("UserOpenId", "");
        tvSendMessage.setVisibility(View.GONE);
        viewNull.setVisibility(View.VISIBLE);
        switch (mUserRole) {
            case 100:
            case 6:// Role project 6
            case 5:
            case 3:// Role tutor 3
                // The comparison is between strings, so the stored open id must be the decimal
                // form of userId to match.
                tvSendMessage.setVisibility(openId.equals(String.valueOf(userId)) ? View.GONE : View.VISIBLE);
                viewNull.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * AppBarLayout滑动监听,改变头部状态
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and grows more negative as the bar collapses,
        // down to minus the total scroll range.
        Logger.e("verticalOffset:" + verticalOffset + " getTotalScrollRange:" + appBarLayout.getTotalScrollRange());
        // An offset of exactly 0 means fully expanded; the back icon is swapped only when arriving
        // from another state.
        if (verticalOffset == 0) {//完全打开
            if (appBarState != AppBarState.EXPANDED) {
                tvToolbarBack.setImageResource(R.drawable.common_icon_back_white);
            }
            // An alpha of 0 makes the toolbar background fully transparent over the header image.
            rlToolbar.getBackground().setAlpha(0);
            appBarState = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//完全折叠
            // On entering the collapsed state the dark back icon, the title and the header follow
            // button are shown, and the toolbar titles are cleared again.
            if (appBarState != AppBarState.COLLAPSED) {
                tvToolbarBack.setImageResource(R.drawable.common_icon_back_black);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                llAddFocusHead.setVisibility(View.VISIBLE);
                toolbar.setTitle("");
                ctlHead.setTitle("");
            }
            // Fully collapsed gives an opaque white toolbar.
            rlToolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            appBarState = AppBarState.COLLAPSED;
        } else {//过度动画
            // This branch runs only when 0 < |offset| < range, so the range is positive here and
            // the division is safe. For example, offset -150 with range 300 gives 0.5.
            float percentage = 1.0f * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            if (appBarState == AppBarState.COLLAPSED) {
                if (percentage <= 1) {
                    tvToolbarBack.setImageResource(R.drawable.common_icon_back_white);
                    tvToolbarTitle.setVisibility(View.GONE);
                    llAddFocusHead.setVisibility(View.GONE);
                } else {
                    tvToolbarBack.setImageResource(R.drawable.common_icon_back_black);
                    tvToolbarTitle.setVisibility(View.VISIBLE);
                    llAddFocusHead.setVisibility(View.VISIBLE);
                }
            } else {
                if (percentage >= 1) {
                    tvToolbarBack.setImageResource(R.drawable.common_icon_back_black);
                    tvToolbarTitle.setVisibility(View.VISIBLE);
                    llAddFocusHead.setVisibility(View.VISIBLE);
                } else {
                    tvToolbarBack.setImageResource(R.drawable.common_icon_back_white);
                    tvToolbarTitle.setVisibility(View.GONE);
                    llAddFocusHead.setVisibility(View.GONE);
                }
            }
            // Scales the fraction to an alpha byte, e.g. 0.5 gives 127.5, which becomes hex "7f"
            // and colour "#7fFFFFFF".
            float value = 255 * percentage;
            // Values above 16 truncate to at least 16, whose hex form always has two digits (up to
            // "ff" for 255). This keeps the string a valid #AARRGGBB colour; below that, the
            // previous background stays.
            if (value > 16) {
                String alpha = Integer.toHexString((int) value);
                Logger.e("percentage:" + percentage + " alpha:" + value + " alphaString:" + alpha);
                rlToolbar.setBackgroundColor(Color.parseColor("#" + alpha + "FFFFFF"));
            }
            // Any offset strictly between the two ends counts as intermediate, so the next full
            // expand or collapse swaps the icons again.
            appBarState = AppBarState.INTERNEDIATE;
        }
    }

    /**
     * 显示简介,简介为空时隐藏
     */
    private void showBriefIntro() {
        // A null or empty intro hides the whole intro row; otherwise only the text is set.
        if (briefIntro == null || briefIntro.equals("")) {
            llSignOne.setVisibility(View.GONE);
        } else {
            tvSignOne.setText(briefIntro);
        }
    }

    /**
     * Makes the tab labels visible or hidden and builds tabTitles in the same order. For role 6
     * with is_project: 主页, 问答, 文章, 视频, then 话题 if topic_id > 0 and 官网 if web_url is set. Role 6
     * without is_project drops 主页. Other roles get 动态, 文章, 视频, plus 服务 for role 7.
     */
    private void setupPageTabs(int mUserRole, boolean is_project) {
        // A fresh list each call, so reloading never duplicates titles.
        tabTitles = new ArrayList<>();
        if (mUserRole == 6) {
            if (is_project) {
                pageIndex.setVisibility(View.VISIBLE);
                tabTitles.add("主页");
            } else {
                pageIndex.setVisibility(View.GONE);
            }
            pageQanda.setVisibility(View.VISIBLE);
            tabTitles.add("问答");
            pageTitle1.setVisibility(View.GONE);
        } else {
            pageIndex.setVisibility(View.GONE);
            pageQanda.setVisibility(View.GONE);
            pageTitle1.setVisibility(View.VISIBLE);
            tabTitles.add("动态");
        }
        // 文章 and 视频 are shown for every role, after the role-specific first tabs.
        pageTitle2.setVisibility(View.VISIBLE);
        tabTitles.add("文章");
        pageTitle3.setVisibility(View.VISIBLE);
        tabTitles.add("视频");
        pageTitle4.setVisibility(View.GONE);
        pageTitle5.setVisibility(View.GONE);
        pageTitle6.setVisibility(View.GONE);
        // The conditional tabs after 视频 depend on role; this switch has no case for other roles,
        // so they get only the three shared tabs.
        switch (mUserRole) {
            case 7:// Role server 7
                pageTitle6.setVisibility(View.VISIBLE);
                tabTitles.add("服务");
                break;
            case 6:// Role project 6
                // userIndex is read here, so this method must run after userIndex is assigned in
                // onSuccess.
                if (userIndex.topic_id > 0) {
                    pageTitle4.setVisibility(View.VISIBLE);
                    tabTitles.add("话题");
                }
                // The 官网 tab needs both a non-empty web_url and is_project.
                if (!TextUtils.isEmpty(userIndex.web_url) && is_project) {
                    pageTitle5.setVisibility(View.VISIBLE);
                    tabTitles.add("官网");
                }
                break;
        }
        // Highlights position 0 before the presenter moves to pageMode, so position 0 is marked
        // until the pager reports its own selection.
        onTabSelected(0);
        // The presenter gets the role, project flag and titles and builds the pager pages from
        // them.
        mPresenter.setupTabs(mUserRole, is_project, tabTitles);
        // pageMode comes from extras or saved state; its meaning as a position depends on which
        // tabs were just added.
        mPresenter.selectTab(pageMode);
    }
    /**
     * Picks the pager index for a label whose position shifts by one when the 主页 tab is present.
     * For example, 文章 is index 2 for a role 6 project and index 1 otherwise.
     */
    private void selectPageByRole(int index,int other){
        if (userIndex.getUserRole() == 6 && userIndex.is_project) {
            onTabSelected(index);
            mPresenter.selectTab(index);
        } else {
            onTabSelected(other);
            mPresenter.selectTab(other);
        }
    }

    /**
     * Butter Knife routes clicks from every listed view here; tv_fold is bound but has no case
     * below, so its clicks fall through the switch.
     */
    @OnClick({R.id.tv_spread, R.id.tv_fold, R.id.tv_send_message, R.id.tv_consult, R.id.tv_add_focus, R.id.tv_add_focus_head,
            R.id.page_index, R.id.page_qanda,  R.id.tv_toolbar_back,
            R.id.page_title1, R.id.page_title2, R.id.page_title3, R.id.page_title4, R.id.page_title5, R.id.page_title6})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_index:
                onTabSelected(0);
                mPresenter.selectTab(0);
                break;
            case R.id.page_qanda://问答页面 位置和 文章位置不一样
                selectPageByRole(1,0);
                break;
            case R.id.page_title1:
                onTabSelected(0);
                mPresenter.selectTab(0);
                break;
            case R.id.page_title2:
                selectPageByRole(2,1);
                break;
            case R.id.page_title3:
                selectPageByRole(3,2);
                break;
            case R.id.page_title4:
                // 话题 and 官网 and 服务 open other screens rather than switching pager pages, so they
                // do not change the highlighted tab.
                advance(TopicActivity.class, userIndex.topic_id);
                break;
            case R.id.page_title5://官网
                // The project id is passed as a string, along with the source tag and type this
                // page was opened with.
                advance(BusinessDetailsActivity.class, "" + userIndex.project_id,sourceTag,sourceType);
                break;
            case R.id.page_title6:
                // The WebActivity title is the 服务 label's current text and the address is the
                // profile's service_url.
                advance(WebActivity.class, pageTitle6.getText().toString(), userIndex.service_url);
                break;
            case R.id.tv_toolbar_back:
                exit();
                break;
            case R.id.tv_spread:
                // No intro (the user has none, or the page is not loaded): nothing to expand.
                if (briefIntro == null) {
                    break;
                }
                tvSpread.setVisibility(View.GONE);
                // Shows the last foldCount characters of the intro. For example, a 10-character
                // intro with foldCount 4 gives substring(6), the last four characters.
                String num = briefIntro.substring(briefIntro.length() - foldCount);
                tvSignTwo.setText(num);
                tvFold.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_send_message://发私信
                // When the login/bind check fails, nothing is sent.
                if (!FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) {
                    return;
                }
                // The server is asked whether this user is blocked before any chat is opened; a
                // true result only shows a toast.
                ApiClient.isUserBlocked(String.valueOf(userId), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            ToastUtils.show(mActivity, "抱歉，您已拉黑该用户，暂不能发私信");
                        } else {
                            try {
                                // The local chat session is looked up by the other user's id, and
                                // a session is created and saved only when none exists, so
                                // repeated taps reuse it.
                                ChatSession session = DbManager.getInstance().queryById(userId, ChatSession.class);
                                if (session == null) {
                                    session = new ChatSession();
                                    session.session_uid = userId;
                                    // Integer.valueOf throws if the stored open id is missing or
                                    // not numeric; the catch below turns that into an error
                                    // message.
                                    session.my_uid = Integer.valueOf(SharedUtils.getString("UserOpenId"));
                                    session.msg = "";
                                    // create_time is stored in seconds, not milliseconds.
                                    session.create_time = System.currentTimeMillis() / 1000;
                                    session.status = 1;
                                    NewsOwner owner = new NewsOwner();
                                    owner.uid = userId;
                                    owner.name = userIndex.username;
                                    owner.nickname = userIndex.nickname;
                                    owner.avatar_s = userIndex.avatar_s;
                                    owner.avatar_l = userIndex.avatar_l;
                                    owner.avatar_hd = userIndex.avatar_hd;
                                    owner.brief_intro = userIndex.brief_intro;
                                    owner.user_role = userIndex.user_role;
                                    // The other user's profile fields are stored on the session as
                                    // a JSON string.
                                    session.owner = JSON.toJSONString(owner);
                                    DbManager.getInstance().save(session);
                                }
                                // The chat screen opens only after the session exists, whether
                                // found or newly saved.
                                advance(UserChatActivity.class, userId);
                            } catch (Exception e) {
                                // Any exception while looking up or creating the session,
                                // including a null userIndex, shows this message and the chat
                                // screen is not opened.
                                showMessage("用户信息错误,无法发送私信");
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        showMessage(message);
                    }
                });
                break;
            case R.id.tv_consult:
                // Requests a customer-service code for the project with the same source key that
                // is later passed to the web page.
                ApiClient.getCustomerServiceCode(userIndex.project_id,0,getSourceKey(),new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        openWebPage(result);
                    }

                    // An empty or null result opens nothing; otherwise the returned string is
                    // loaded in WebActivity.
                    void openWebPage(String serviceStr){
                        if(TextUtils.isEmpty(serviceStr)){
                            return;
                        }
                        advance(WebActivity.class, "畅谈通",serviceStr,getSourceKey());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
                break;
            case R.id.tv_add_focus:
            case R.id.tv_add_focus_head:
                // Both follow buttons share this path: the user must be logged in and the profile
                // loaded before any request is sent.
                if (!FeedItemBinder.checkLogin())
                    return;
                if (userIndex == null)
                    return;
                // Sends the opposite of the current is_follow, so each tap toggles the state on
                // the server.
                ApiClient.followTopic(userId, "user", !userIndex.is_follow, new ResultCallback<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Views are not touched once the activity is finishing or gone.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        //提示信息
                        ToastUtils.show(mContext, userIndex.is_follow ? "取消关注" : "关注成功");
                        // The toast above reads the old value, so it says 取消关注 when unfollowing;
                        // the flag flips only after that.
                        userIndex.is_follow = !userIndex.is_follow;
                        setFollowState(userIndex.is_follow);
                        // RESULT_OK tells the caller that the follow state changed on this page.
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        showMessage(message);
                    }
                });
                break;
        }
    }

    /**
     * 实现 TabView 中的抽象方法
     */
    @Override
    public FragmentManager getPagerFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * 实现 TabView 中的抽象方法
     */
    @Override
    public ViewPager getViewPager() {
        return vpIndex;
    }

    /**
     * 实现 TabView 中的抽象方法
     */
    @Override
    public int getUserId() {
        return userId;
    }

    @Override
    public void onTabSelected(int position) {
        // All labels are reset to the dark colour first, so exactly one label (or none, for an
        // unmatched position) ends up with the theme colour.
        pageIndex.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        pageQanda.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        pageTitle1.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        pageTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        pageTitle3.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        pageTitle4.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        pageTitle5.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        pageTitle6.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        // The mapping from position to label depends on the same role 6 and is_project split that
        // setupPageTabs uses to build the title list.
        if (userIndex.getUserRole() == 6) {
            if (userIndex.is_project) {
                switch (position) {
                    case 0:
                        pageIndex.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 1:
                        pageQanda.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 2:
                        pageTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 3:
                        pageTitle3.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 4:
                        pageTitle4.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 5:
                        pageTitle5.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 6:
                        pageTitle6.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                }
            } else {
                // Without 主页, every position moves down by one label: 0 is 问答, 1 is 文章, 2 is 视频.
                switch (position) {
                    case 0:
                        pageQanda.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 1:
                        pageTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 2:
                        pageTitle3.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 3:
                        pageTitle4.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 4:
                        pageTitle5.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                    case 5:
                        pageTitle6.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                        break;
                }
            }
        } else {
            // For other roles position 0 is 动态, then 文章 and 视频.
            switch (position) {
                case 0:
                    pageTitle1.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    break;
                case 1:
                    pageTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    break;
                case 2:
                    pageTitle3.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    break;
                case 3:
                    pageTitle4.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    break;
                case 4:
                    pageTitle5.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    break;
                case 5:
                    pageTitle6.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    break;
            }
        }


    }
    /**
     * Appends the type only when it is positive. For example, tag "x" with type 3 gives "x-3", and
     * with type 0 gives "x".
     */
    public String getSourceKey() {
        return  sourceType>0?sourceTag+"-"+sourceType:sourceTag;
    }
    @Override
    public String getPageKey() {
       // Unlike getSourceKey, the type is always appended with an underscore, e.g. "x_0".
       return sourceTag+"_"+sourceType;
    }
    @Override
    public String getPageId() {
       // The page id is the decimal user id, e.g. "42".
       return userId+"";
    }

    @Override
    protected void onDestroy() {
        // The offset listener is removed before the base class tears down, so no scroll callbacks
        // reach this activity after destruction.
        ablHead.removeOnOffsetChangedListener(this);
        super.onDestroy();
    }

    @Override
    public int getPageType() {
        // A constant; unlike getPageKey and getPageId it does not depend on the loaded user.
        return 14;
    }
}
