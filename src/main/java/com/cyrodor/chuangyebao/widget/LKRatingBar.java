/*
 * Draws five stars in a row, coloured in order: the first mCountSelected in the highlight colour
 * and the rest in light gray. Stars are 12 dp wide with 3 dp between them, and onMeasure asks for
 * exactly that row plus padding. Each star is rebuilt into the shared path just before it is
 * drawn.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 项目星级（只读）：画 5 颗五角星，前 countSelected 颗为选中色，其余为灰色。
 */
public class LKRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final int mStarSize;
    private final int mStarPadding;
    private int mCountSelected;

    public LKRatingBar(Context context) {
        this(context, null);
    }

    public LKRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStarSize = (int) (12 * density);
        mStarPadding = (int) (3 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2, stars are 24 px with 6 px gaps, so the width is 5 × 24 + 4 × 6 = 144 px
        // plus horizontal padding.
        int width = STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarPadding + getPaddingLeft() + getPaddingRight();
        int height = mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarPadding);
            mPaint.setColor(i < mCountSelected ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            // Each star is centred in its own square, with a radius of half the star size.
            buildStar(left + mStarSize / 2f, getPaddingTop() + mStarSize / 2f, mStarSize / 2f);
            canvas.drawPath(mStar, mPaint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        mStar.reset();
        float inner = radius * 0.4f;
        // Ten vertices 36 degrees apart, starting straight up at -90 degrees, alternate between
        // the outer radius and an inner radius of 0.4 times it, which gives a five-pointed star.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    /** 选中的星数，0 到 5 */
    public void setCountSelected(int countSelected) {
        // The count is clamped to 0..5, so 7 highlights all five stars and -1 highlights none.
        mCountSelected = Math.max(0, Math.min(countSelected, STAR_COUNT));
        invalidate();
    }
}
