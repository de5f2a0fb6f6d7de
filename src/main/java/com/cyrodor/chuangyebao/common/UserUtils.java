/*
 * Static entry points for login checks, navigation to user pages and projects, role badges and
 * feed list items. Most methods pass their arguments straight to FeedItemBinder, and many names
 * are aliases of one another, so a behaviour change belongs in the target method, not in the
 * alias. Only isLoggedIn and openProject do work of their own.
 */
package com.cyrodor.chuangyebao.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 用户相关的判断、跳转和列表项的绑定，做事的是 {@link FeedItemBinder}
 */
public class UserUtils {

    // ===== 登录 =====

    public static boolean isLoggedIn() {
        // Reads the boolean stored under "UserIsLogin" through SharedUtils; a missing value counts
        // as logged out.
        return SharedUtils.getBoolean("UserIsLogin", false);
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * 未登录时发出去登录的事件并返回 false
     */
    public static boolean checkLogin() {
        // Use this where the user should be sent to log in; isLoggedIn only answers the question.
        return FeedItemBinder.checkLogin();
    }

    /**
     * 已登录且绑定了手机才返回 true；未绑定时弹出绑定手机的对话框
     */
    public static boolean checkLogin(FragmentManager fragmentManager) {
        // Same name as checkLogin() but a stricter test: a logged-in user without a bound mobile
        // still gets false here.
        return FeedItemBinder.checkLoginAndBindMobile(fragmentManager);
    }

    // ===== 跳转 =====

    public static void openUserIndex(IView view, int userId) {
        // Every IView user-page opener below (openUserPage, openUserHome, openProfile,
        // advanceUserPage and openUserProfile) ends here.
        FeedItemBinder.advanceToUserIndex(view, userId);
    }

    public static void openUserPage(IView view, int userId) {
        openUserIndex(view, userId);
    }

    public static void openUserHome(IView view, int userId) {
        openUserIndex(view, userId);
    }

    public static void openProfile(IView view, int userId) {
        openUserIndex(view, userId);
    }

    public static void advanceUserPage(IView view, int userId) {
        openUserIndex(view, userId);
    }

    public static void openUserProfile(IView view, int userId) {
        openUserIndex(view, userId);
    }

    public static void openUserProfile(Activity activity, int userId) {
        // For callers holding an Activity rather than an IView; it goes through
        // FeedItemBinder.startUserIndex instead of advanceToUserIndex.
        FeedItemBinder.startUserIndex(activity, userId);
    }

    /**
     * 打开项目详情；没有项目 id 时什么也不做
     */
    public static void openProject(BasePresenter presenter, IView view, int projectId, int companyId, String source) {
        // A projectId of 0 or any negative value returns before navigating.
        if (projectId <= 0) return;
        // The id reaches BusinessDetailsActivity as a string, followed by source, through the
        // view's advance method.
        view.advance(BusinessDetailsActivity.class, String.valueOf(projectId), source);
    }

    /**
     * 取畅谈通的咨询地址并打开
     */
    public static void startChat(BasePresenter presenter, IView view, int projectId, int companyId, String source) {
        FeedItemBinder.loadTalkAndOpen(presenter, view, projectId, companyId, source);
    }

    public static void handleLink(BasePresenter presenter, IView view, int projectId, int companyId, String source) {
        // Alias of startChat; the same five arguments go on to FeedItemBinder.loadTalkAndOpen.
        startChat(presenter, view, projectId, companyId, source);
    }

    // ===== 身份标签 =====

    public static void setUserTypeIcon(ImageView imageView, int role) {
        FeedItemBinder.setLabelIcon(imageView, role);
    }

    /**
     * The role arrives as a JSON string for FeedItemBinder to read; the int overload takes the
     * role value directly.
     */
    public static void setUserTypeIcon(ImageView imageView, String roleJson) {
        FeedItemBinder.setLabelIconFromJson(imageView, roleJson);
    }

    public static void setUserRole(ImageView imageView, int role) {
        setUserTypeIcon(imageView, role);
    }

    public static void setUserRole(ImageView imageView, String roleJson) {
        setUserTypeIcon(imageView, roleJson);
    }

    public static void setUserRoleIcon(View imageView, int role) {
        // Casts the View to ImageView, so passing any other view type throws ClassCastException.
        setUserTypeIcon((ImageView) imageView, role);
    }

    public static void showUserRole(ImageView imageView, int role) {
        setUserTypeIcon(imageView, role);
    }

    public static void showUserRole(ImageView imageView, TextView textView, int role) {
        // Sets both the icon and the text; the overloads that take only an ImageView set just the
        // icon.
        FeedItemBinder.setLabelIconAndText(imageView, textView, role);
    }

    public static void showUserRole(ImageView imageView, TextView textView, String roleJson) {
        FeedItemBinder.setLabelIconAndTextFromJson(imageView, textView, roleJson);
    }

    public static void setUserType(ImageView imageView, TextView textView, int role) {
        // Alias of the showUserRole overload that takes an int role and a text view.
        showUserRole(imageView, textView, role);
    }

    // ===== 列表项 =====

    public static NewsInfo setNewsView(ViewHolderHelper helper, Activity activity, String json, int uiType, boolean showAuthor) {
        // Hands the raw json to FeedItemBinder.bindNewsItemFromJson and returns its NewsInfo.
        // bindNews is an alias, and bindNewsView is the variant for a NewsInfo that has already
        // been built.
        return FeedItemBinder.bindNewsItemFromJson(helper, activity, json, uiType, showAuthor);
    }

    public static NewsInfo bindNews(ViewHolderHelper helper, Activity activity, String json, int uiType, boolean showAuthor) {
        return setNewsView(helper, activity, json, uiType, showAuthor);
    }

    public static NewsInfo bindNewsView(ViewHolderHelper helper, Activity activity, NewsInfo data, boolean showAuthor) {
        return FeedItemBinder.bindNewsItem(helper, activity, data, showAuthor);
    }

    public static VideoData setVideoView(ViewHolderHelper helper, Activity activity, String json, boolean bindAuthor, boolean isLargeVideo) {
        // bindVideo is an alias; bindAuthor and isLargeVideo are passed on unchanged for
        // FeedItemBinder to act on.
        return FeedItemBinder.bindVideoItemFromJson(helper, activity, json, bindAuthor, isLargeVideo);
    }

    public static VideoData bindVideo(ViewHolderHelper helper, Activity activity, String json, boolean bindAuthor, boolean isLargeVideo) {
        return setVideoView(helper, activity, json, bindAuthor, isLargeVideo);
    }

    public static QuestionInfo setQuestionView(ViewHolderHelper helper, Activity activity, String json, int uiType,
                                               String operateText, boolean showCategory,
                                               RichTextView.OnLinkClickListener onLinkClickListener,
                                               SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // Both listeners go to FeedItemBinder along with the row; this method keeps no reference
        // to them.
        return FeedItemBinder.bindQuestionItemFromJson(helper, activity, json, uiType, operateText, showCategory,
                onLinkClickListener, onSeekBarChangeListener);
    }

    /**
     * [min, max) 内的随机数
     */
    public static int randomInt(int min, int max) {
        return FeedItemBinder.randomInRange(min, max);
    }
}
