/*
 * Reads the app's own version name and code from PackageManager and reports whether an active
 * network is connected. It also forwards login checks, user and project navigation, and role icons
 * to UserUtils. Lookup failures become defaults rather than exceptions: an empty name, code 0, or
 * false for the network.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.cyrodor.chuangyebao.common.UserUtils;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

/**
 * 应用版本、网络状态；用户相关的跳转同 {@link UserUtils}
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package and a null versionName both give "", so callers never receive null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when this app's package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic PackageInfo of this app's own package name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing ConnectivityManager and no active network each give false.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network still counts as false until isConnected reports it connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isLoggedIn() {
        return UserUtils.isLoggedIn();
    }

    public static boolean checkLogin(FragmentManager fragmentManager) {
        return UserUtils.checkLogin(fragmentManager);
    }

    public static void openUserIndex(IView view, int userId) {
        UserUtils.openUserIndex(view, userId);
    }

    public static void openProject(BasePresenter presenter, IView view, int projectId, int companyId, String source) {
        UserUtils.openProject(presenter, view, projectId, companyId, source);
    }

    public static void showUserLabel(ImageView imageView, int role) {
        // The role is handed unchanged to UserUtils.setUserTypeIcon, which picks the icon.
        UserUtils.setUserTypeIcon(imageView, role);
    }
}
