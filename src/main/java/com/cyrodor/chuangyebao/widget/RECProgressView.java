/*
 * Draws a horizontal bar filled from the left padding up to the current progress, with thin
 * markers at break points and, until it is reached, at a minimum progress. Break points may not
 * exceed the current progress: addPoint rejects larger ones and setProgress drops any left above a
 * lowered progress. deletePoint steps progress back to the previous break point, so points act as
 * an undo stack of recorded positions. Changes made through addPoint and setProgress redraw; the
 * plain setters take effect at the next draw.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyrodor.chuangyebao.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RECProgressView extends View {
    protected Paint mPaint;
    protected int mMinProgress;
    protected int mMaxProgress;
    protected int mCurrentProgress;

    protected int mProgressColor;
    protected int mPointColor;
    protected int mPointWidth;

    /**
     * 断点集合
     */
    protected List<Integer> mPoints;

    public RECProgressView(Context context) {
        super(context);
        init();
    }

    public RECProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Attributes are read by index into the styleable array, so those indexes must match the
        // declared attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RECProgressView);
        mMaxProgress = typedArray.getInt(1, 100);
        mMinProgress = typedArray.getInt(2, 0);
        mCurrentProgress = typedArray.getInt(0, 0);
        mProgressColor = typedArray.getColor(5, Color.GRAY);
        mPointColor = typedArray.getColor(3, Color.TRANSPARENT);
        mPointWidth = typedArray.getDimensionPixelSize(4, 0);
        typedArray.recycle();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPoints = new ArrayList<>();
    }

    /**
     * 添加断点
     */
    public void addPoint(int point) {
        // A point above the current progress or the maximum is ignored, so points never lead the
        // filled bar.
        if (point > mCurrentProgress || point > mMaxProgress) {
            return;
        }
        // Integer compared with int unboxes, so equal values are removed before re-adding; each
        // value appears at most once and sits at the end.
        for (Iterator<Integer> iterator = mPoints.iterator(); iterator.hasNext(); ) {
            if (iterator.next() == point) {
                iterator.remove();
            }
        }
        mPoints.add(point);
        postInvalidate();
    }

    /**
     * 删除一个断点
     */
    public void deletePoint() {
        // With points [30, 60], progress moves to 30 and setProgress drops 60; with one point
        // progress goes to 0 and drops every positive point; with none nothing changes.
        if (mPoints.size() == 1) {
            setProgress(0);
        } else if (mPoints.size() >= 2) {
            setProgress(mPoints.get(mPoints.size() - 2));
        }
    }

    /**
     * Returns the live list, so changes by the caller alter what is drawn.
     */
    public List<Integer> getPoints() {
        return mPoints;
    }

    public void setMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMinProgress(int mMinProgress) {
        this.mMinProgress = mMinProgress;
    }

    public int getMinProgress() {
        return mMinProgress;
    }

    /**
     * Values above the maximum are ignored, leaving progress and points unchanged.
     */
    public void setProgress(int progress) {
        if (progress > mMaxProgress) {
            return;
        }
        this.mCurrentProgress = progress;
        // Points now beyond the new progress are removed, keeping every point at or below it.
        for (Iterator<Integer> iterator = mPoints.iterator(); iterator.hasNext(); ) {
            if (iterator.next() > mCurrentProgress) {
                iterator.remove();
            }
        }
        postInvalidate();
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    public void setColor(int color) {
        this.mProgressColor = color;
    }

    public int getColor() {
        return mProgressColor;
    }

    public void setPointColor(int mPointColor) {
        this.mPointColor = mPointColor;
    }

    public int getPointColor() {
        return mPointColor;
    }

    public void setPointWidth(int mPointWidth) {
        this.mPointWidth = mPointWidth;
    }

    public int getPointWidth() {
        return mPointWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawMinPoint(canvas);
        drawPoints(canvas);
    }

    /**
     * Maps a progress to an x coordinate; with width 200, padding 10 on each side, maximum 100 and
     * progress 50 it gives 10 + 180 * 50 / 100 = 100.
     */
    protected int getProgressWidth(int progress) {
        return getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * progress / mMaxProgress;
    }

    /**
     * 绘制进度
     */
    protected void drawProgress(Canvas canvas) {
        mPaint.setColor(mProgressColor);
        Rect progressRect = new Rect(getPaddingLeft(), getPaddingTop(), getProgressWidth(mCurrentProgress), getHeight() - getPaddingBottom());
        canvas.drawRect(progressRect, mPaint);
        log("drawProgress: " + progressRect);
    }

    /**
     * 绘制最小点位
     */
    protected void drawMinPoint(Canvas canvas) {
        // The minimum marker shows only while a positive minimum is still ahead of the current
        // progress.
        if (mMinProgress > 0 && mCurrentProgress < mMinProgress) {
            drawPoint(canvas, mMinProgress);
        }
    }

    /**
     * 绘制所有的点位
     */
    protected void drawPoints(Canvas canvas) {
        for (Integer point : mPoints) {
            drawPoint(canvas, point);
        }
    }

    /**
     * 绘制单个点位
     */
    protected void drawPoint(Canvas canvas, int starter) {
        // Points at 0 or at or above the maximum are skipped; others get a marker mPointWidth wide
        // that ends at the point's x, so x 100 with width 4 covers 96 to 100.
        if (starter > 0 && starter < mMaxProgress) {
            mPaint.setColor(mPointColor);
            int left = getProgressWidth(starter) - mPointWidth;
            int right = left + mPointWidth;
            Rect rect = new Rect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
            canvas.drawRect(rect, mPaint);
        }
    }

    private void log(String msg) {
    }
}
