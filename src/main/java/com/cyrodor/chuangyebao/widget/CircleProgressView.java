/*
 * Draws a full gray ring and, over it, a white arc that starts at 12 o'clock and sweeps clockwise
 * in proportion to progress over the maximum, with the integer percentage centred inside. The
 * setters store the value and invalidate, so the view redraws on the next frame.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度（上传视频时的进度）：灰色底环上画出 progress/100 的白色圆弧，中间写百分比。
 */
public class CircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMaxProgress = 100;
    private int mProgress;
    private final float mStrokeWidth;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The stroke is 4 dp, and subtracting it keeps the ring inside the view; for example, a
        // 100 px wide view at density 2 gets a 42 px radius.
        float radius = Math.min(width, height) / 2f - mStrokeWidth;
        mOval.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(Color.GRAY);
        canvas.drawArc(mOval, -90, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawArc(mOval, -90, 360f * mProgress / mMaxProgress, false, mPaint);

        // Integer arithmetic truncates: progress 50 of a maximum of 200 shows 25% and draws a 90
        // degree sweep.
        String text = mProgress * 100 / mMaxProgress + "%";
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Because ascent is negative, a baseline of (height - ascent - descent) / 2 centres the
        // glyph box vertically.
        canvas.drawText(text, (width - mPaint.measureText(text)) / 2, (height - fm.ascent - fm.descent) / 2, mPaint);
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    /** 进度，0 到最大值（默认 100） */
    public void setProgress(int progress) {
        // Only the upper end is clamped, and it is clamped to the maximum in effect when this is
        // called.
        mProgress = Math.min(progress, mMaxProgress);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }
}
