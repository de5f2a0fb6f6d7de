/*
 * Adds older method names that all forward to the library's show, for either text or a string
 * resource id.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;

/**
 * 提示：show 系列来自 footstone 的 ToastUtils，这里加上旧页面用的名字
 */
public class ToastUtils extends org.lorsanex.footstone.utils.ToastUtils {
    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }
}
