/*
 * Thin pass-throughs: keyword checks go to PhoneUtils.isValidText and mobile checks go to
 * NumberUtils.isMobile, so changing those rules changes these too.
 */
package com.cyrodor.chuangyebao.utils;

/**
 * 搜索词和手机号的校验，规则同 {@link PhoneUtils}
 */
public class InputValidator {
    public static boolean isValidKeyword(String text) {
        return PhoneUtils.isValidText(text);
    }

    public static boolean isMobileNumber(String text) {
        return NumberUtils.isMobile(text);
    }
}
