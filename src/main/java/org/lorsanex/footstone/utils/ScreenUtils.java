/*
 * Reads pixel sizes from the App.app() resources: display metrics for screen size and dp
 * conversion, and the platform's own dimen resources for the status bar and navigation bar.
 */
package org.lorsanex.footstone.utils;

import android.content.res.Resources;

import org.lorsanex.footstone.App;

/**
 * 屏幕尺寸工具, 单位为像素
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp 转为像素, 四舍五入
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds the result; for example, 10dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    /**
     * 系统 dimen 资源的像素值, 没有该资源时为 0
     */
    private static int getSystemDimension(String name) {
        int id = resources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no resource with that name.
        return id > 0 ? resources().getDimensionPixelSize(id) : 0;
    }

    private static Resources resources() {
        return App.app().getResources();
    }
}
