/*
 * Process-wide wrapper around one private SharedPreferences file named by NAME, always opened
 * through the application context. Values are read synchronously and written with apply.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 旧页面的开关和计数：首次启动、是否检查更新、账号在别处登录、版本号等
 */
public class SharedPrefs {
    private static final String NAME = "shared_prefs";
    private static SharedPrefs instance;

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance(Context context) {
        // The instance is rebuilt when it is missing, or when the application context returns a
        // different preferences object from the one held.
        if (instance == null || instance.prefs != context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)) {
            instance = new SharedPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
