/*
 * Animates the shown text from 0 up to a stored target over a stored duration, formatted with two
 * decimals. withNumber and setDuration return the view, so they can be chained before start. Each
 * start builds a new animator that begins at 0.
 */
package com.cyrodor.chuangyebao.widget.riseView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 数字从 0 滚动到目标值的文本（稿费余额）：withNumber 给出目标，setDuration 给出时长，start 开始，
 * 结束时停在目标值，保留两位小数。
 */
public class RiseNumberTextView extends AppCompatTextView {
    private float number;
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        // ValueAnimator finishes on its end value, so withNumber(12.5f) ends showing 12.50; a
        // target of 0 keeps showing 0.00 for the whole duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format(Locale.CHINA, "%.2f", (float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
