/*
 * Converts dp to px through DensityUtils, measures the height of drawn text, and measures an edit
 * field before layout so neighbouring views can read its size.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

/**
 * dp 换算和输入框的测量
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /**
     * 文字按画笔画出来的高度
     */
    public static int measureTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        // Gives the tight bounds of the actual glyphs, so with the same paint "a" measures shorter
        // than "Ag".
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * 先量一次输入框，让旁边的按钮能取到它的高度
     */
    public static void adaptEditText(EditText editText) {
        // UNSPECIFIED lets the field take its own preferred size, so its measured height is set
        // before layout runs.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        editText.measure(unspecified, unspecified);
    }

    public static void focusEditText(EditText editText) {
        adaptEditText(editText);
    }
}
