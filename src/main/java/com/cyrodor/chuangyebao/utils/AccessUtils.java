/*
 * Login gates that delegate to FeedItemBinder: one checks login alone, the other also needs a
 * bound mobile number and takes a FragmentManager for that check.
 */
package com.cyrodor.chuangyebao.utils;

import androidx.fragment.app.FragmentManager;

/**
 * 进入需要登录的页面之前的检查
 */
public class AccessUtils {
    /** 已登录 */
    public static boolean canAccess() {
        return FeedItemBinder.checkLogin();
    }

    /** 已登录且绑定了手机 */
    public static boolean canAccessWith(FragmentManager fragmentManager) {
        return FeedItemBinder.checkLoginAndBindMobile(fragmentManager);
    }
}
