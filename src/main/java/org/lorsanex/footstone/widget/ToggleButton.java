/*
 * A custom view that draws a pill-shaped switch and flips its state on each click. All state
 * changes go through setToggle, which stores the value, schedules a redraw and tells the listener,
 * even when the new value equals the old one.
 */
package org.lorsanex.footstone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开、关，每次切换（包括 setToggleOn / setToggleOff）通知 OnToggleChanged
 */
public class ToggleButton extends View implements View.OnClickListener {
    private static final int ON_COLOR = 0xff4ebb7f;
    private static final int OFF_COLOR = 0xffdadbda;
    private static final int SPOT_COLOR = 0xffffffff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public interface OnToggleChanged {
        void onToggle(View view, boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void toggle() {
        setToggle(!toggleOn);
    }

    public void setToggleOn() {
        setToggle(true);
    }

    public void setToggleOff() {
        setToggle(false);
    }

    private void setToggle(boolean on) {
        toggleOn = on;
        invalidate();
        // The listener is called even when the value did not change, for example setToggleOn on a
        // button that is already on.
        if (listener != null) listener.onToggle(this, on);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50dp by 30dp. resolveSize keeps an exact size from the parent, or caps the
        // default at an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the ends of the rounded rectangle are semicircles, and the knob
        // is inset by h / 15. With h = 60, r is 30, border is 4 and the knob radius is 26.
        float w = getWidth(), h = getHeight(), r = h / 2, border = h / 15;
        rect.set(0, 0, w, h);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(SPOT_COLOR);
        // The knob's centre sits one radius in from the end that matches the state.
        float cx = toggleOn ? w - r : r;
        canvas.drawCircle(cx, r, r - border, paint);
    }
}
