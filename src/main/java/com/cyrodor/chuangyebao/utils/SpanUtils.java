/*
 * Builds SpannableStrings with sizes in sp (AbsoluteSizeSpan with dip true) and foreground colors,
 * and shows a centered, colored toast. styleText is an alias of createSpan.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带样式的文字
 */
public class SpanUtils {
    /**
     * “1/5”这类文字：斜杠前、斜杠、斜杠后各用自己的字号（sp），整段一个颜色
     */
    public static SpannableString createSpan(String text, int leftSize, int slashSize, int rightSize, int color) {
        SpannableString span = new SpannableString(text);
        // Only the first slash splits the text.
        int slash = text.indexOf('/');
        // The color spans the whole text and is set before the size spans.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a slash, the whole text takes leftSize.
        if (slash < 0) {
            span.setSpan(new AbsoluteSizeSpan(leftSize, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
        // For "1/5" the slash is at index 1, so left covers [0,1), the slash covers [1,2) and
        // right covers [2,3).
        span.setSpan(new AbsoluteSizeSpan(leftSize, true), 0, slash, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(slashSize, true), slash, slash + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(rightSize, true), slash + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString styleText(String text, int leftSize, int slashSize, int rightSize, int color) {
        return createSpan(text, leftSize, slashSize, rightSize, color);
    }

    /**
     * 给文字里与 regex 相符的各段（空的除外）着色并设字号（sp）
     */
    public static SpannableString colorMatches(int color, String text, String regex, int size) {
        SpannableString span = new SpannableString(text);
        // The regex is compiled on each call.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            // Zero-length matches, such as those from \d*, are skipped because a span over them
            // would be empty.
            if (matcher.end() > matcher.start()) {
                span.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(size, true), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * 居中显示、文字着色的提示
     */
    public static void showToast(Context context, boolean isLong, String text, int textColor) {
        // A null context or null text shows nothing.
        if (context == null || text == null) return;
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The Spannable keeps the color in the toast text.
        Toast toast = Toast.makeText(context, span, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Replaces the default toast position with the screen center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
