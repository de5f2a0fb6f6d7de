/*
 * Switches an activity into and out of full screen by toggling the window's FLAG_FULLSCREEN, the
 * decor view's system UI bits and the support action bar. Both enterFullScreen and exitFullScreen
 * first unwrap the given context to its Activity, so a wrapped context can be passed. dpToPx is a
 * separate density conversion helper.
 */
package com.cyrodor.chuangyebao.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import org.lorsanex.footstone.utils.StatusBarUtils;

@SuppressWarnings("ALL")
public class FullScreenUtils {


    /**
     * 进入全屏，隐藏ActionBar。
     */
    @SuppressLint("RestrictedApi")
    public static void enterFullScreen(Context context) {
        // The action bar is changed only when the context unwraps to an AppCompatActivity that has
        // one. A plain Activity goes straight to the window flags.
        AppCompatActivity activity = getAppCompatActivity(context);
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }
        // The context must unwrap to an Activity here, because its window is used directly.
        Activity act = getActivity(context);
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setImmersiveMode(context);
    }

    @SuppressLint("RestrictedApi")
    public static void exitFullScreen(Activity activity) {
        Activity act = getActivity(activity);
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The system UI bits are cleared before the action bar is shown again, the reverse of the
        // order in enterFullScreen.
        clearSystemUiFlags(activity);
        AppCompatActivity compatActivity = getAppCompatActivity(activity);
        if (compatActivity != null) {
            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.show();
            }
        }
    }

    /**
     * Follows getBaseContext through the ContextWrapper chain until it reaches an Activity. It
     * returns null for a null context or for a chain that ends without one.
     */
    public static Activity getActivity(Context context) {
        Activity activity = null;
        if (context == null) return activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            activity = getActivity(((ContextWrapper) context).getBaseContext());
        }
        return activity;
    }

    private static void setImmersiveMode(Context context) {
        Activity activity = getActivity(context);
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    private static void clearSystemUiFlags(Activity activity) {
        Activity act = getActivity(activity);
        View decor = act.getWindow().getDecorView();
        // Reads the current bits and clears only the three that setImmersiveMode sets, so any
        // other flags stay as they were.
        int ui = decor.getSystemUiVisibility();
        ui &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;//清除HideNavigation位
        ui &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;//清除Fullscreen位
        ui &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;//清除ImmersiveSticky位
        decor.setSystemUiVisibility(ui);
        // From Lollipop on, the status bar mode is reapplied through StatusBarUtils after the
        // flags are cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarMode(activity, true);
        }
    }

    public static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) return null;
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by the display density and then truncates: 10dp at density 2.75 gives 27.5, which
        // is returned as 27.
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

}
