/*
 * Writes error, info and debug messages to Android's log under one fixed tag; String.valueOf turns
 * a null message into "null" instead of failing.
 */
package org.lorsanex.footstone.log;

import android.util.Log;

/**
 * 日志输出工具, 统一使用一个 tag
 */
public class Logger {

    private static final String TAG = "Lorsanex";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
