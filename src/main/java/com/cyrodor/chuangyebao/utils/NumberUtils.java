/*
 * Number formatting for lists, plus regex-based input checks. Every validator goes through
 * matches, which rejects null or empty text and trims before a full match. Several methods are
 * aliases of isMobile.
 */
package com.cyrodor.chuangyebao.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 数量的显示格式和号码、账号等输入的校验
 */
public class NumberUtils {
    /**
     * 11 digits: a 1, then 3–9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An optional area code (0 plus 2–3 digits, with an optional hyphen) followed by 7–8 digits,
     * e.g. 010-12345678 or 12345678.
     */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");
    /**
     * The lookaheads demand at least one digit and one letter, so letters only or digits only
     * fail.
     */
    private static final Pattern LETTER_AND_DIGIT = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,16}$");
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,10}$");
    /**
     * 18 characters with an X or x allowed last, or 15 digits.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[0-9Xx]$|^\\d{15}$");
    private static final Pattern WEIXIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$");
    /**
     * 5–11 digits, not starting with 0.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 列表里的数量：一万以下原样，一万起以“万”为单位保留一位小数（12345 → 1.2万），一亿起以“亿”
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            // Negative counts show as 0.
            return String.valueOf(Math.max(count, 0));
        } else if (count < 100000000) {
            // This is count / 10000 with at most one decimal, rounded by DecimalFormat: 12345
            // gives 1.2万, but 99999 gives 10万.
            return new DecimalFormat("#.#").format(count / 1000.0 / 10) + "万";
        }
        return new DecimalFormat("#.#").format(count / 10000000.0 / 10) + "亿";
    }

    /**
     * 回复数这类窄处的数量：千起以 k 表示（1500 → 1.5k），一万起同 formatCount
     */
    public static String formatShortCount(long count) {
        if (count >= 1000 && count < 10000) {
            // count / 100 is integer division, so the tenth is truncated: 1550 → 15 → 1.5k, and
            // 1999 → 1.9k.
            return new DecimalFormat("#.#").format(count / 100 / 10.0) + "k";
        }
        return formatCount(count);
    }

    /**
     * 千分位分隔的整数（12345 → 12,345）
     */
    public static String formatNumber(long number) {
        return new DecimalFormat("#,###").format(number);
    }

    public static boolean isMobile(String text) {
        return matches(MOBILE, text);
    }

    public static boolean isMobileNumber(String text) {
        return isMobile(text);
    }

    public static boolean isMobileNo(String text) {
        return isMobile(text);
    }

    public static boolean isValidMobile(String text) {
        return isMobile(text);
    }

    /**
     * 手机号，或带区号的固定电话
     */
    public static boolean isPhone(String text) {
        return isMobile(text) || matches(PHONE, text);
    }

    /**
     * 6-16位的数字和字母组合
     */
    public static boolean isPassword(String text) {
        return isLetterAndDigit(text);
    }

    public static boolean isLetterAndDigit(String text) {
        return matches(LETTER_AND_DIGIT, text);
    }

    /**
     * 姓名：2-10个汉字
     */
    public static boolean isValidName(String text) {
        return matches(CHINESE_NAME, text);
    }

    public static boolean isIdCard(String text) {
        return matches(ID_CARD, text);
    }

    /**
     * 6—20个字母、数字、下划线和减号，以字母开头
     */
    public static boolean isWeixinId(String text) {
        return matches(WEIXIN, text);
    }

    public static boolean isQQ(String text) {
        return matches(QQ, text);
    }

    public static boolean isEmail(String text) {
        return matches(EMAIL, text);
    }

    private static boolean matches(Pattern pattern, String text) {
        // Trimming means leading or trailing spaces are accepted. Blank text trims to empty and
        // matches no pattern.
        return !TextUtils.isEmpty(text) && pattern.matcher(text.trim()).matches();
    }
}
