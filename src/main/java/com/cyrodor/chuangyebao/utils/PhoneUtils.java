/*
 * Validation facade over NumberUtils that adds only the search-keyword pattern. The phone and
 * contact checks combine NumberUtils rules with OR.
 */
package com.cyrodor.chuangyebao.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 电话号码、联系方式和搜索词的校验
 */
public class PhoneUtils {
    /** 搜索词：汉字、字母、数字和空格 */
    private static final Pattern KEYWORD = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9 ]+$");

    public static boolean isMobile(String text) {
        return NumberUtils.isMobile(text);
    }

    public static boolean isMobileNumber(String text) {
        return NumberUtils.isMobile(text);
    }

    public static boolean isPhoneNumber(String text) {
        // Accepts mobile numbers only; landlines need isPhone.
        return NumberUtils.isMobile(text);
    }

    /** 手机号或固定电话 */
    public static boolean isPhone(String text) {
        return NumberUtils.isPhone(text);
    }

    public static boolean isValidNumber(String text) {
        // Accepts a phone number or a QQ number, but not an email.
        return NumberUtils.isPhone(text) || NumberUtils.isQQ(text);
    }

    /** 联系方式：电话、QQ 或邮箱 */
    public static boolean isValidContact(String text) {
        return NumberUtils.isPhone(text) || NumberUtils.isQQ(text) || NumberUtils.isEmail(text);
    }

    public static boolean isValidText(String text) {
        // Null or empty text fails. After trimming, spaces are allowed only inside the text and
        // punctuation fails, e.g. "abc 12" passes but "abc!" does not.
        return !TextUtils.isEmpty(text) && KEYWORD.matcher(text.trim()).matches();
    }

    public static boolean isKeywordValid(String text) {
        return isValidText(text);
    }
}
