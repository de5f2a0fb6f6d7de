/*
 * Single entry point for the login-and-mobile check, which delegates entirely to FeedItemBinder
 * with the caller's FragmentManager.
 */
package com.cyrodor.chuangyebao.utils;

import androidx.fragment.app.FragmentManager;

/**
 * 登录检查
 */
public class LoginUtils {
    /**
     * 已登录且绑定了手机才返回 true
     */
    public static boolean checkLoginAndBindMobile(FragmentManager fragmentManager) {
        return FeedItemBinder.checkLoginAndBindMobile(fragmentManager);
    }
}
