/*
 * A custom view that draws a vertical list of strings centred on selectItem, with two divider
 * lines around the middle row. Dragging only shifts the drawing by offsetY. On release the drag
 * distance is rounded to whole rows, subtracted from selectItem and clamped to the data range.
 * onDraw places each row relative to the view's centre, so the selected item is drawn in the
 * middle band.
 */
package org.lorsanex.footstone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，松手时停在最近的一项，选中项变了就通知 OnWheelViewSelectListener。
 * setData / setSelectItem / setSelectText 之后调用 build 刷新显示，这些调用不通知监听。
 */
public class WheelView extends View {
    private static final int VISIBLE_COUNT = 5;
    private static final int SELECT_COLOR = 0xff333333;
    private static final int NORMAL_COLOR = 0xff999999;
    private static final int LINE_COLOR = 0xffdddddd;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<String> data = new ArrayList<>();
    private int selectItem;
    private float lineHeight;
    /**
     * Row height, 40dp; the view asks for VISIBLE_COUNT rows of height.
     */
    private final float itemHeight;
    private final float selectTextSize;
    private final float normalTextSize;
    private float downY;
    /**
     * Finger travel since ACTION_DOWN; it is non-zero only during a drag.
     */
    private float offsetY;
    private OnWheelViewSelectListener listener;

    public interface OnWheelViewSelectListener {
        void onWheelViewSelect(int position, String text);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = dp(40);
        lineHeight = dp(1);
        selectTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * 选中项上下两条分隔线的粗细，单位 dp
     */
    public void setLineHeight(float lineHeight) {
        // Converted from dp, and used at the next draw.
        this.lineHeight = dp(lineHeight);
    }

    public void setData(List<String> datas) {
        data.clear();
        if (datas != null) data.addAll(datas);
    }

    public void setSelectItem(int position) {
        // Not range-checked here; build clamps it.
        selectItem = position;
    }

    /**
     * 选中与 text 相同的一项，没有这一项时选中项不变
     */
    public void setSelectText(String text) {
        int index = data.indexOf(text);
        if (index >= 0) selectItem = index;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public String getSelectText() {
        // Returns an empty string when there is no data. Otherwise it reads selectItem, which
        // build and a finished drag clamp into range.
        return data.isEmpty() ? "" : data.get(selectItem);
    }

    public void setOnWheelViewSelectListener(OnWheelViewSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 按当前数据和选中项刷新
     */
    public void build() {
        selectItem = clamp(selectItem);
        offsetY = 0;
        requestLayout();
        invalidate();
    }

    private int clamp(int position) {
        // With empty data the upper bound is -1, and max turns the result into 0. With size 5, -2
        // gives 0 and 7 gives 4.
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height defaults to five rows, which is 200dp at 40dp
        // per row.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_COUNT), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on empty data lets the gesture go elsewhere.
        if (data.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down (a positive offset) moves to earlier items. With itemHeight 80 and
                // offsetY 130, round(1.625) is 2, so selectItem 5 becomes 3.
                int position = clamp(selectItem - Math.round(offsetY / itemHeight));
                offsetY = 0;
                invalidate();
                // The listener hears only about an actual change.
                if (position != selectItem) {
                    selectItem = position;
                    if (listener != null) listener.onWheelViewSelect(position, data.get(position));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawRect(0, centerY - itemHeight / 2 - lineHeight, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawRect(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2 + lineHeight, linePaint);
        for (int i = 0; i < data.size(); i++) {
            // Rows are spaced itemHeight apart around the centre, and during a drag they all shift
            // by offsetY.
            float y = centerY + (i - selectItem) * itemHeight + offsetY;
            // Rows lying more than one row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            // The row whose centre is within half a row of the middle is drawn larger and darker,
            // so the highlight follows the drag before release.
            boolean selected = Math.abs(y - centerY) < itemHeight / 2;
            textPaint.setColor(selected ? SELECT_COLOR : NORMAL_COLOR);
            textPaint.setTextSize(selected ? selectTextSize : normalTextSize);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the average of ascent and descent centres the text vertically on y.
            canvas.drawText(data.get(i), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
