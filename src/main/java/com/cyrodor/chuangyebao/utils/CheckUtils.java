/*
 * Checks a mobile number with NumberUtils.isMobile and returns its result unchanged.
 */
package com.cyrodor.chuangyebao.utils;

/**
 * 输入校验，规则同 {@link NumberUtils}
 */
public class CheckUtils {
    public static boolean isMobile(String text) {
        return NumberUtils.isMobile(text);
    }
}
