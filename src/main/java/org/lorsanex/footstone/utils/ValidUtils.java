/*
 * Accepts only a non-null string of one or more ASCII digits, so "", "-1" and "1.5" are false.
 */
package org.lorsanex.footstone.utils;

/**
 * 输入校验
 */
public class ValidUtils {

    /**
     * 是否为非空的纯数字串
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
