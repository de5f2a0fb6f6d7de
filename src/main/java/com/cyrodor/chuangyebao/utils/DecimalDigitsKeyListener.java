package com.cyrodor.chuangyebao.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

//限制两位小数
@SuppressWarnings("ALL")
public class DecimalDigitsKeyListener extends DigitsKeyListener {
    /**
     * Maximum digits allowed after the decimal point.
     */
    private int decimalPlaces = 2;

    public DecimalDigitsKeyListener() {
        // No sign, decimal allowed: only digits and one point pass the base filter.
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            // From here on, work with the base filter's replacement text.
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        if (len == 0)
            return source;


        if (source.toString().equals(".") && dstart == 0 && dest.length() - dend <= decimalPlaces)
            return "0.";

        // While the field is exactly "0", only "." may follow, so "05" cannot be typed.
        if (!source.toString().equals(".") && dest.toString().equals("0") && dstart == dend)
            return "";

        int dlen = dest.length();

        // Once the field holds 8 characters outside the replaced range, further input is rejected.
        if (dlen - (dend - dstart) > 7)
            return "";

        // Find the position of the decimal point
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) + len > decimalPlaces) ? "" : new SpannableStringBuilder(source, start, end);
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen - dend) + (end - (i + 1)) > decimalPlaces) {
                    return "";
                } else {
                    break;
                }
            }
        }


        // if the dot is after the inserted part,
        // nothing can break
        return new SpannableStringBuilder(source, start, end);
    }
}
