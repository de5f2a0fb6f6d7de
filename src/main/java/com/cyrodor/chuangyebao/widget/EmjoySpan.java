/*
 * An ImageSpan that repositions its drawable vertically. getSize reports line metrics built from
 * half the drawable height, offset by a quarter of the text line height. draw shifts the drawable
 * by a sixth of the spare line height, minus lineSpace.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情等ImageSpan的居中处理
 */
public class EmjoySpan extends ImageSpan {
    /**
     * Subtracted from the vertical offset in draw, so it moves the image up; it stays 0 with the
     * resource constructor.
     */
    private int lineSpace = 0;

    public EmjoySpan(Drawable drawable, int lineSpace) {
        super(drawable);
        this.lineSpace = lineSpace;
    }

    public EmjoySpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt metricsInt) {
        // With a line height of 40 and a drawable height of 30, centerY is 10, lty is 5 and bty is
        // 25, so top and ascent become -25 and descent and bottom become 5. The width returned is
        // bounds.right, which matches the drawable width only when its bounds start at 0.
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (metricsInt != null) {
            Paint.FontMetricsInt fmp = paint.getFontMetricsInt();
            int lineHeight = fmp.bottom - fmp.top; // 文字行的高度
            int drHeight = rect.bottom - rect.top; // drawable的高度
            int centerY = lineHeight/4;
            int lty = drHeight/2 - centerY, bty = drHeight / 2 + centerY;
            // 以drawable高度的一半为基准，按行高的1/4上下偏移
            metricsInt.top = metricsInt.ascent = -bty;
            metricsInt.descent = lty;
            metricsInt.bottom = lty;
        }
        return rect.right;
    }

    /**
     * 重写图片在画布上的定位方式和横纵坐标
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // With top 0, bottom 40, a drawable bottom of 30 and lineSpace 2, sy is 10/6 = 1 in
        // integer math and transY is 1 + 0 - 2 = -1. save and restore keep the translation from
        // affecting later drawing.
        Drawable b = getDrawable();
        canvas.save();
        float transY = 0;
        int bHeight = b.getBounds().bottom; // drawable的高度
        int lineHeight = bottom - top; // 行的高度
        int sy = (lineHeight - bHeight)/6;
        transY+=sy + top - lineSpace;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
