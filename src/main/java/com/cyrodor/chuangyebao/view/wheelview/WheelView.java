/*
 * Draws adapter texts in rows around a centre row and moves the current index as the finger drags.
 * Touch moves accumulate into scrollingOffset, which shifts the drawn rows. Each time the offset
 * passes half an item height, the index steps by one through setCurrentItem, which notifies the
 * listeners. On release the offset drops to zero, so the rows rest on the current item again. When
 * cyclic is set, indexes outside the range wrap around both in drawing and in setCurrentItem.
 */
package com.cyrodor.chuangyebao.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮：显示 visibleItems 项，中间一项为当前项；上下拖动换项，松手停在最近的一项。
 * 当前项变化时回调 OnWheelChangedListener。cyclic 为 true 时首尾相接。
 */
public class WheelView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelAdapter adapter;
    /**
     * Index of the item in the centre row.
     */
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private float lastTouchY;
    /**
     * Pixel shift of all rows from their rest positions; a positive value moves them down.
     */
    private float scrollingOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height is 36 dp, for example 108 px at density 3. All row positions and the measured
        // height are derived from it.
        mItemHeight = (int) (36 * density);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Starting over at item 0 does not call the change listeners.
        currentItem = 0;
        scrollingOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // A new layout pass is needed because the measured height depends on this count.
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 设为当前项，越界时非循环的滚轮忽略，循环的滚轮取模 */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negative indexes into range too: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        // Listeners run only on an actual change, in the order they were added; the redraw below
        // happens either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 rows of 108 px with no padding ask for 540 px; resolveSize lets the parent's
        // limit win.
        int height = mItemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // 中间一项上下的两条线
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        if (adapter == null) {
            return;
        }
        // One extra row is drawn above and below so a row sliding in during a drag is already
        // painted. With 5 visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            // Rows past either end of a non-cyclic list are left blank.
            if (text == null) {
                continue;
            }
            float y = centerY + i * mItemHeight + scrollingOffset;
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting the mean of ascent and descent centres the text vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    private String getItemText(int index) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            // Touches are consumed even without an adapter, so nothing underneath reacts.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Keeps a parent scroll container from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // 拖过半项就换项
                while (scrollingOffset > mItemHeight / 2f && (cyclic || currentItem > 0)) {
                    // Dragging down brings the previous item to the centre. Example with 108 px
                    // rows: an offset of 60 exceeds 54, becomes -48, and the index drops by one.
                    // At the first item of a non-cyclic list the loop stops, and the offset keeps
                    // growing.
                    scrollingOffset -= mItemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // Mirror for dragging up: it steps forward and stops at the last item unless the
                // wheel is cyclic.
                while (scrollingOffset < -mItemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
                    scrollingOffset += mItemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no settling animation; the rows jump straight back to rest on the
                // current item.
                scrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
