/*
 * Wraps android.util.Base64. encode emits one unbroken line, while decode uses DEFAULT flags,
 * which also accept text containing line breaks.
 */
package org.lorsanex.footstone.utils;

import android.util.Base64;

/**
 * Base64 编解码
 */
public class Base64Utils {

    /**
     * 编码为不换行的 Base64 字符串
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
