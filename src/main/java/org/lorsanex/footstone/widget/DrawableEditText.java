/*
 * Extends the AppCompat edit text so that lifting a finger over the right compound drawable clears
 * the text, while every other touch goes through the normal edit-text handling.
 */
package org.lorsanex.footstone.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带图标的输入框：点击右侧图标清空输入
 */
public class DrawableEditText extends AppCompatEditText {

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable. When none is set it is null, and
        // every touch falls through to the superclass.
        Drawable right = getCompoundDrawables()[2];
        // The hit zone is measured inward from the right edge: right padding plus the drawable's
        // bounds width. Only ACTION_UP clears the text, so the earlier events of the same gesture
        // still reach the superclass.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
