/*
 * Converts dp to px under three method names that give the same result, and forwards activity
 * lookup and full-screen switching to FullScreenUtils.
 */
package com.cyrodor.chuangyebao.utils;

import android.app.Activity;
import android.content.Context;

/**
 * dp 与 px 的换算和全屏切换，全屏同 {@link FullScreenUtils}
 */
public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static Activity findActivity(Context context) {
        return FullScreenUtils.getActivity(context);
    }

    public static void enterFullScreen(Context context) {
        FullScreenUtils.enterFullScreen(context);
    }

    public static void exitFullScreen(Activity activity) {
        FullScreenUtils.exitFullScreen(activity);
    }
}
