/*
 * Forwards count formatting and mobile number checks to NumberUtils without change.
 */
package com.cyrodor.chuangyebao.utils;

/**
 * 数量显示和手机号校验，规则同 {@link NumberUtils}
 */
public class CountFormatter {
    public static String format(long count) {
        return NumberUtils.formatCount(count);
    }

    public static boolean isPhoneNumber(String text) {
        return NumberUtils.isMobile(text);
    }
}
