/*
 * A 20 dp round check box that implements Checkable, with mScale driving the drawing. It always
 * draws a gray outline; while mScale is above zero, it also draws a red disc of radius times
 * mScale with a white tick over it. A click toggles the state with animation, while the Checkable
 * setChecked changes it without one. An animated change runs a ValueAnimator from the current
 * mScale to 0 or 1 over 300 ms and redraws on each frame.
 */
package com.cyrodor.chuangyebao.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 圆形勾选框（批量回复时选问题）：选中时圆填充主题色并画白色对勾，可带过渡动画。
 */
public class SmoothCheckBox extends View implements Checkable {
    private static final long ANIM_DURATION = 300;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;
    /** 选中程度，0 为未选，1 为选中，动画时在两者之间 */
    private float mScale;
    private ValueAnimator mAnimator;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // resolveSize lets an exact or smaller size from the parent override the 20 dp default.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking one pixel off keeps the outer half of the 2 px outline inside the view.
        float radius = Math.min(cx, cy) - 1;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.parseColor("#DFDFDF"));
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mScale > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#FB4846"));
            // The disc grows with mScale, so at 0.5 it covers half the radius; the tick is drawn
            // at full size whenever mScale is above zero.
            canvas.drawCircle(cx, cy, radius * mScale, mPaint);
            mTick.reset();
            // The tick's points are fractions of the radius, so the tick scales with the view
            // size.
            mTick.moveTo(cx - radius * 0.5f, cy);
            mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            mTick.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius * 0.2f);
            mPaint.setColor(Color.WHITE);
            canvas.drawPath(mTick, mPaint);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked, true);
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /** animate 为 true 时带过渡动画 */
    public void setChecked(boolean checked, boolean animate) {
        // Cancelling first stops an older animation from writing mScale after this call. The new
        // animation starts from wherever mScale was left, so a quick double tap reverses smoothly.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        boolean changed = mChecked != checked;
        mChecked = checked;
        float target = checked ? 1f : 0f;
        // If the state is unchanged, or animate is false, the scale snaps straight to the target;
        // this also settles a scale that a cancelled animation left half-way.
        if (animate && changed) {
            mAnimator = ValueAnimator.ofFloat(mScale, target);
            mAnimator.setDuration(ANIM_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mScale = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mScale = target;
            invalidate();
        }
    }
}
