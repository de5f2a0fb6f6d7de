/*
 * Form checks that forward to NumberUtils. isMobile and isMobilePhone share one rule, and
 * isChineseName uses isValidName.
 */
package com.cyrodor.chuangyebao.utils;

/**
 * 表单校验，规则同 {@link NumberUtils}
 */
public class ValidateUtils {
    public static boolean isMobile(String text) {
        return NumberUtils.isMobile(text);
    }

    public static boolean isMobilePhone(String text) {
        return NumberUtils.isMobile(text);
    }

    /** 2-10个汉字 */
    public static boolean isChineseName(String text) {
        return NumberUtils.isValidName(text);
    }
}
