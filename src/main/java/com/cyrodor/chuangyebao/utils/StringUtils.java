/*
 * Static string helpers: blank checks, escaping for JavaScript, html to plain text, and reading
 * the IMEI.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Html;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * null、空串或只有空白
     */
    public static boolean isEmpty(CharSequence text) {
        // The text is trimmed first, so " " counts as empty.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        return isEmpty(text);
    }

    /**
     * 放进 javascript 单引号字符串之前转义反斜杠、引号和换行
     */
    public static String escapeJs(String text) {
        if (text == null) return "";
        // Backslashes are replaced first so that the backslashes added for quotes and newlines are
        // not doubled; e.g. it's becomes it\'s.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * html 去掉标签后的纯文本
     */
    public static String toPlainText(String html) {
        if (html == null) return "";
        // Html.fromHtml drops tags and decodes entities, and the result is trimmed.
        return Html.fromHtml(html).toString().trim();
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            // Returns an empty string when there is no TelephonyManager or no id.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // 没有读取手机状态的权限
            return "";
        }
    }
}
