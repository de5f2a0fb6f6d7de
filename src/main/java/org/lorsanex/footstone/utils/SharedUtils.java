/*
 * Stores and reads values in one private preferences file, footstone_shared. put picks the editor
 * method from the value's runtime type and applies each call as its own edit. Each getter must
 * match the stored type, since SharedPreferences throws ClassCastException on a mismatch.
 */
package org.lorsanex.footstone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import org.lorsanex.footstone.App;

/**
 * 应用的 SharedPreferences 存取. 值按类型存取: 存的是 int 就用 getInt 取
 */
public class SharedUtils {

    private static final String NAME = "footstone_shared";

    private static SharedPreferences prefs() {
        return App.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存: String、Integer、Long、Float、Double (存为 float)、Boolean 各按其类型,
     * 其他对象存为 JSON 字符串, null 删除该键
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // The Double is narrowed to float and must be read back with getFloat; for example,
            // 0.1d comes back as the float nearest 0.1.
            editor.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Every other type, including Short, Byte and collections, is serialised by fastjson
            // to a string. Read it with getString and parse the JSON.
            editor.putString(key, JSON.toJSONString(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 没有时返回 ""
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * 没有时返回 0
     */
    public static float getFloat(String key) {
        return prefs().getFloat(key, 0f);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
