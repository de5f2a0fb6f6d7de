/*
 * Binds UserFragment's view fields to views inside a given root, and clears them again later. The
 * constructor looks up each id in the source view, checks the view's type and writes it into the
 * matching field on the fragment. unbind sets all those fields to null, so the fragment no longer
 * holds the views. One binding serves one target: after unbind it keeps no target, and a second
 * unbind throws. Only field assignments are covered; no click listeners are installed.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class UserFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled; it becomes null once unbind has run, which is how a
     * repeated unbind is detected.
     */
    private UserFragment target;

    /**
     * Every lookup is required. findRequiredViewAsType throws if an id is missing from source or
     * the view is not of the given class, and the quoted field description appears in the message.
     * A layout that drops any of these ids therefore fails as soon as the binding is created.
     */
    public UserFragment_ViewBinding(UserFragment target, View source) {
        this.target = target;

        // The fields are assigned directly, so UserFragment must declare them as non-private
        // fields of compatible types.
        target.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivLabel = Utils.findRequiredViewAsType(source, R.id.iv_label, "field 'ivLabel'", ImageView.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
        target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tvUserType'", TextView.class);
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
        target.tvUserSignin = Utils.findRequiredViewAsType(source, R.id.tv_user_signin, "field 'tvUserSignin'", TextView.class);
        target.rlOtherInfo = Utils.findRequiredViewAsType(source, R.id.rl_other_info, "field 'rlOtherInfo'", RelativeLayout.class);
        // Field names do not have to follow the id; here user_grade fills userGrade as a
        // LinearLayout.
        target.userGrade = Utils.findRequiredViewAsType(source, R.id.user_grade, "field 'userGrade'", LinearLayout.class);
        target.llExperValue = Utils.findRequiredViewAsType(source, R.id.ll_exper_value, "field 'llExperValue'", LinearLayout.class);
        target.tvExperValue = Utils.findRequiredViewAsType(source, R.id.tv_exper_value, "field 'tvExperValue'", TextView.class);
        target.llIntegral = Utils.findRequiredViewAsType(source, R.id.ll_integral, "field 'llIntegral'", LinearLayout.class);
        target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
        target.rlInviteFriend = Utils.findRequiredViewAsType(source, R.id.rl_invite_friend, "field 'rlInviteFriend'", RelativeLayout.class);
        target.llIndex = Utils.findRequiredViewAsType(source, R.id.ll_index, "field 'llIndex'", LinearLayout.class);
        target.llFriends = Utils.findRequiredViewAsType(source, R.id.ll_friends, "field 'llFriends'", LinearLayout.class);
        target.llCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
        target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
        target.rlMyShop = Utils.findRequiredViewAsType(source, R.id.rl_my_shop, "field 'rlMyShop'", RelativeLayout.class);
        target.rlMyInfo = Utils.findRequiredViewAsType(source, R.id.rl_my_info, "field 'rlMyInfo'", RelativeLayout.class);
        target.tvMyInfoPercent = Utils.findRequiredViewAsType(source, R.id.tv_my_info_percent, "field 'tvMyInfoPercent'", TextView.class);
        target.tvMyInfoHint = Utils.findRequiredViewAsType(source, R.id.tv_my_info_hint, "field 'tvMyInfoHint'", TextView.class);
        target.rlManuscriptManagement = Utils.findRequiredViewAsType(source, R.id.rl_manuscript_management, "field 'rlManuscriptManagement'", RelativeLayout.class);
        target.rlMyMessage = Utils.findRequiredViewAsType(source, R.id.rl_my_message, "field 'rlMyMessage'", RelativeLayout.class);
        target.tvMyMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_my_message_count, "field 'tvMyMessageCount'", TextView.class);
        target.rlPurchasedCourse = Utils.findRequiredViewAsType(source, R.id.rl_purchased_course, "field 'rlPurchasedCourse'", RelativeLayout.class);
        target.rlMyAnswer = Utils.findRequiredViewAsType(source, R.id.rl_my_answer, "field 'rlMyAnswer'", RelativeLayout.class);
        target.tvMyAnswerCount = Utils.findRequiredViewAsType(source, R.id.tv_my_answer_count, "field 'tvMyAnswerCount'", TextView.class);
        target.tvMyQuestion = Utils.findRequiredViewAsType(source, R.id.tv_my_question, "field 'tvMyQuestion'", TextView.class);
        target.rlMyComment = Utils.findRequiredViewAsType(source, R.id.rl_my_comment, "field 'rlMyComment'", RelativeLayout.class);
        target.tvMyCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_my_comment_count, "field 'tvMyCommentCount'", TextView.class);
        target.rlMyVideo = Utils.findRequiredViewAsType(source, R.id.rl_my_video, "field 'rlMyVideo'", RelativeLayout.class);
        target.rlMyArticle = Utils.findRequiredViewAsType(source, R.id.rl_my_article, "field 'rlMyArticle'", RelativeLayout.class);
        target.tvMyFeedback = Utils.findRequiredViewAsType(source, R.id.tv_my_feedback, "field 'tvMyFeedback'", TextView.class);
        target.tvSysSetting = Utils.findRequiredViewAsType(source, R.id.tv_sys_setting, "field 'tvSysSetting'", TextView.class);
        target.tvShoppingMall = Utils.findRequiredViewAsType(source, R.id.tv_shopping_mall, "field 'tvShoppingMall'", TextView.class);
        target.tvMyMagazine = Utils.findRequiredViewAsType(source, R.id.tv_my_magazine, "field 'tvMyMagazine'", TextView.class);
        // The id tv_shopping_business is bound to the field tvShopBusiness; renaming either side
        // means changing this line and its matching line in unbind.
        target.tvShopBusiness = Utils.findRequiredViewAsType(source, R.id.tv_shopping_business, "field 'tvShopBusiness'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the nulling below still reaches the
        // fragment.
        UserFragment target = this.target;
        // Throws before anything is changed, so a second unbind leaves the fragment untouched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding itself stops referencing the fragment.
        this.target = null;

        // Each field set in the constructor is reset here; a binding added above needs a matching
        // line here, or that view stays referenced after unbind.
        target.ivIndex = null;
        target.ivAvatar = null;
        target.ivLabel = null;
        target.tvUsername = null;
        target.tvUserType = null;
        target.tvSign = null;
        target.tvUserSignin = null;
        target.rlOtherInfo = null;
        target.userGrade = null;
        target.llExperValue = null;
        target.tvExperValue = null;
        target.llIntegral = null;
        target.tvIntegral = null;
        target.rlInviteFriend = null;
        target.llIndex = null;
        target.llFriends = null;
        target.llCollect = null;
        target.llHistory = null;
        target.rlMyShop = null;
        target.rlMyInfo = null;
        target.tvMyInfoPercent = null;
        target.tvMyInfoHint = null;
        target.rlManuscriptManagement = null;
        target.rlMyMessage = null;
        target.tvMyMessageCount = null;
        target.rlPurchasedCourse = null;
        target.rlMyAnswer = null;
        target.tvMyAnswerCount = null;
        target.tvMyQuestion = null;
        target.rlMyComment = null;
        target.tvMyCommentCount = null;
        target.rlMyVideo = null;
        target.rlMyArticle = null;
        target.tvMyFeedback = null;
        target.tvSysSetting = null;
        target.tvShoppingMall = null;
        target.tvMyMagazine = null;
        target.tvShopBusiness = null;
    }
}
