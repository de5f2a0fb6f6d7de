/*
 * Reports connectivity from ConnectivityManager's active network and reads interface MAC addresses
 * from java.net.NetworkInterface. getNetworkTypeName maps the codes returned by getNetworkType to
 * names, and TYPE_NONE, TYPE_WIFI and TYPE_MOBILE are the codes both use.
 */
package org.lorsanex.footstone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import org.lorsanex.footstone.App;

/**
 * 网络状态工具
 */
public class NetUtils {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // info is null when there is no active network or no ConnectivityManager.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型: 0 无网络, 1 WiFi, 2 其他 (移动网络等)
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return TYPE_NONE;
        // Any connected type other than WiFi, such as ethernet, is also reported as TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /**
     * 当前网络类型的名称: "WIFI"、"MOBILE" 或 "NONE"
     */
    public static String getNetworkTypeName() {
        switch (getNetworkType()) {
            case TYPE_WIFI:
                return "WIFI";
            case TYPE_MOBILE:
                return "MOBILE";
            default:
                // Also covers TYPE_NONE.
                return "NONE";
        }
    }

    /**
     * WLAN 网卡 (wlan0) 的 MAC 地址, 取不到时为 ""
     */
    public static String getWlanMac() {
        return getMac("wlan");
    }

    /**
     * 移动网络网卡 (rmnet) 的 MAC 地址, 取不到时为 ""
     */
    public static String getMobiMac() {
        return getMac("rmnet");
    }

    /**
     * 名称以 prefix 开头的第一个有硬件地址的网卡的 MAC 地址
     */
    private static String getMac(String prefix) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) return "";
            for (NetworkInterface ni : Collections.list(interfaces)) {
                // Matching is by prefix, so "wlan" matches wlan0, wlan1 and so on. The first
                // interface in enumeration order with a usable address wins.
                if (ni.getName().startsWith(prefix)) {
                    String mac = formatMac(ni.getHardwareAddress());
                    // An interface without a hardware address yields "", and the search moves on.
                    if (mac.length() > 0) return mac;
                }
            }
        } catch (SocketException e) {
            // The error is logged, and the method falls through to return "".
            e.printStackTrace();
        }
        return "";
    }

    private static String formatMac(byte[] address) {
        if (address == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            // A colon goes before every byte except the first; for example, bytes 0x0a and 0xff
            // give "0a:ff".
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
