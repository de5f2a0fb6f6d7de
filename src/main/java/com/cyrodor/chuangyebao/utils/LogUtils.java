/*
 * Debug-only logging gated on App.isDebug(); log is an alias of d.
 */
package com.cyrodor.chuangyebao.utils;

import android.util.Log;

import org.lorsanex.footstone.App;

/**
 * 调试日志，只在调试版打印
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into "null".
        if (App.isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
