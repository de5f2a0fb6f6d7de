/*
 * Static helpers that read package data, build fields and telephony identifiers, and open the
 * wireless settings screen. Lookups use the App.app() context, except getMetaData, which takes the
 * caller's context. A missing package or a denied telephony permission gives null, 0 or "" instead
 * of an exception.
 */
package org.lorsanex.footstone.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;

import org.lorsanex.footstone.App;

/**
 * 应用与设备信息工具
 */
public class ApkUtils {

    /**
     * AndroidManifest.xml 中 application 下 meta-data 的值, 没有时为 null
     */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The returned Object's type
            // follows the manifest value, for example Integer or String.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 here, and "" in getVersionName, stand for the app's own package not being found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return App.app().getPackageManager().getPackageInfo(App.app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 是否已获得该权限: 返回 true 表示已授予 (调用方据此读取设备标识、使用外部存储)
     */
    public static boolean lacksPermission(String permission) {
        // Returns true below 6.0, where permissions come with installation, or when the permission
        // is granted at runtime. It returns false only on 6.0 and later when the permission has
        // not been granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || App.app().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 设备的基本信息
     */
    public static HashMap<String, Object> getPhoneAllInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        // Taken from getVersionName, so it is "" if the package lookup fails.
        info.put("app_version", getVersionName());
        return info;
    }

    /**
     * 设备标识 (IMEI/MEID), 无权限或取不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMEI() {
        try {
            // getDeviceId can return null on devices without such an identifier, which becomes "".
            return emptyIfNull(getTelephonyManager().getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * GSM 设备的 IMEI, 无权限或取不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneGsmIMEI() {
        try {
            TelephonyManager tm = getTelephonyManager();
            // From 8.0 onward getImei is used; earlier versions fall back to getDeviceId.
            return emptyIfNull(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * CDMA 设备的 MEID (8.0 及以上), 无权限或取不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneCdmaMEID() {
        // getMeid exists only from 8.0, so earlier versions return "" without calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "";
        try {
            return emptyIfNull(getTelephonyManager().getMeid());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 打开系统的网络设置
     */
    public static void openNetSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) App.app().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
