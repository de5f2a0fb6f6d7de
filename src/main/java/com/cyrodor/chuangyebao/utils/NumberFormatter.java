/*
 * Turns doubles into display strings and sizes a currency amount so its symbol and digits get
 * different text sizes.
 */
package com.cyrodor.chuangyebao.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.text.DecimalFormat;

/**
 * 做金额的数值到字符串的转换
 */
public class NumberFormatter {
    // 金额转换成0.00格式
    public static String formatMoney(double d){
        // Nonzero values always get two decimals and at least one integer digit, e.g. 3.456 gives
        // "3.46" and 0.5 gives "0.50".
        if (d != (double) 0) {
            DecimalFormat df = new DecimalFormat("######0.00");
            return df.format(d);
        } else {
            return "0.00";
        }
    }

    // 数值转换成不带多余零的字符串
    public static String formatDecimal(double d){
        // Drops trailing zeros and keeps up to 11 decimals, without grouping, e.g. 2.50 gives
        // "2.5" and 3.0 gives "3".
        DecimalFormat df = new DecimalFormat("###################.###########");
        return df.format(d);
    }

    /**
     * For "¥12.50" the symbol at index 0 gets symbolSize over [0, 1) and the digits contentSize
     * over [1, 6); both sizes are in dip because the span's second argument is true.
     */
    public static SpannableString formatWithSymbolSize(String money,int symbolSize,int contentSize){
        // 生成一个spannablestring对象。
        SpannableString sp = new SpannableString(money);

        // contains()方法是检查这个字符串是否包含字符“”，返回值是布尔值。
        int cur_index = 0;
        if (money.contains("")) {
            // indexof()返回查询指定的字符串值在字符串中首次出现的位置。
            cur_index = money.indexOf("¥", 0);
        }

        // span用来设置字符串的字体大小
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(symbolSize, true);

        // span的区间是从0到cur_index+1
        sp.setSpan(span, 0, cur_index+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        span = new AbsoluteSizeSpan(contentSize, true);
        sp.setSpan(span, cur_index+1, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

}
