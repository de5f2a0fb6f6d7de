/*
 * Draws one line of text twice, each time clipped to a horizontal slice, so part of it shows the
 * change colour and the rest shows the origin colour. mProgress gives the change colour's share of
 * the text width, and mDirection says whether that share grows from the left or the right edge.
 * onMeasure sizes the view to the text plus padding. The text setters request a new layout as well
 * as a redraw, while the colour and progress setters only redraw.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * ColorTrackTabLayout 的标签文字：按进度把文字的一部分画成选中色，其余画成原色，
 * 翻页时颜色随手指从一个标签移到下一个。
 */
public class ColorTrackView extends View {
    /** 选中色从左边开始铺 */
    public static final int DIRECTION_LEFT = 0;
    /** 选中色从右边开始铺 */
    public static final int DIRECTION_RIGHT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBound = new Rect();
    private String mText = "";
    private int mTextOriginColor = 0xff000000;
    private int mTextChangeColor = 0xffff0000;
    private float mProgress;
    private int mDirection = DIRECTION_LEFT;

    public ColorTrackView(Context context) {
        this(context, null);
    }

    public ColorTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        int width = (int) mPaint.measureText(mText) + getPaddingLeft() + getPaddingRight();
        // Height comes from the font's top-to-bottom extent rather than the string's own bounds,
        // so every label has the same height at a given text size.
        int height = fm.bottom - fm.top + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = mPaint.measureText(mText);
        // The text is centred horizontally, and the split is measured from the left edge of the
        // text, not of the view. Example: a 200 px view with 100 px of text and progress 0.3 gives
        // startX 50, endX 150 and split 80.
        int startX = (int) ((getMeasuredWidth() - textWidth) / 2);
        int endX = (int) (startX + textWidth);
        int split = (int) (startX + mProgress * textWidth);
        if (mDirection == DIRECTION_LEFT) {
            drawText(canvas, mTextChangeColor, startX, split);
            drawText(canvas, mTextOriginColor, split, endX);
        } else {
            // From the right, the same example gives split 120: the origin colour covers 50 to 120
            // and the change colour covers 120 to 150.
            split = (int) (endX - mProgress * textWidth);
            drawText(canvas, mTextOriginColor, startX, split);
            drawText(canvas, mTextChangeColor, split, endX);
        }
    }

    private void drawText(Canvas canvas, int color, int start, int end) {
        mPaint.setColor(color);
        canvas.save();
        // Clipping to the slice lets both calls draw the whole string at the same spot; save and
        // restore keep one call's clip out of the next.
        canvas.clipRect(start, 0, end, getMeasuredHeight());
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        // Because fm.top is negative, this baseline places the font's top-to-bottom box in the
        // vertical centre.
        int baseline = (getMeasuredHeight() - fm.bottom - fm.top) / 2;
        canvas.drawText(mText, (getMeasuredWidth() - mPaint.measureText(mText)) / 2, baseline, mPaint);
        canvas.restore();
    }

    /** 选中色所占的比例，0 到 1 */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setText(String text) {
        mText = text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /** 文字大小，单位 px */
    public void setTextSize(int textSize) {
        mPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextOriginColor(int color) {
        mTextOriginColor = color;
        invalidate();
    }

    public void setTextChangeColor(int color) {
        mTextChangeColor = color;
        invalidate();
    }
}
