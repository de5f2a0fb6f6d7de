/*
 * Adjusts an Activity window's status bar: a solid colour with optional darkening, full
 * transparency with content drawn beneath it, and dark or light icons. The colour calls return at
 * once below 5.0, and the icon mode does so below 6.0.
 */
package org.lorsanex.footstone.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与文字模式 (5.0 以下不做处理)
 */
public class StatusBarUtils {

    /**
     * 状态栏设为 color 叠加 alpha (0~255) 的黑色遮罩后的颜色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // The translucent flag must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color.rgb makes the result opaque, so any alpha in color itself is dropped.
        window.setStatusBarColor(calculateColor(color, alpha));
    }

    /**
     * 状态栏设为不透明的 color
     */
    public static void setColorByOpaque(Activity activity, int color) {
        // Alpha 0 means no darkening, so the colour's RGB is shown unchanged.
        setColor(activity, color, 0);
    }

    /**
     * 状态栏透明, 内容延伸到状态栏下
     */
    public static void setColorByTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR-ing keeps the existing flags. LAYOUT_FULLSCREEN lets the layout extend under the
        // status bar, and LAYOUT_STABLE keeps the insets from changing.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏文字图标模式: dark 为 true 时用深色 (适合浅色背景, 6.0 及以上)
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the flag switches back to light icons.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static int calculateColor(int color, int alpha) {
        // Each channel is scaled by 1 - alpha/255 and rounded. Example: red 200 with alpha 51
        // gives a factor of 0.8 and a red of 160. Alpha 255 gives black.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }
}
