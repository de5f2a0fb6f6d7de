/*
 * Adds Context-taking variants to the library ScreenUtils; both read pixel sizes from the
 * context's display metrics.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;

/**
 * 屏幕尺寸：footstone 的 ScreenUtils，加上旧页面传 Context 的写法
 */
public class ScreenUtils extends org.lorsanex.footstone.utils.ScreenUtils {
    public static int getScreenWidth(Context context) {
        // The result is in pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
