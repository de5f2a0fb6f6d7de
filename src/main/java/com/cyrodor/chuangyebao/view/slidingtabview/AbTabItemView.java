/*
 * A single-line, centred TextView used as one tab. It keeps the index given at init, which
 * AbSlidingTabView reads on click to choose the page.
 */
package com.cyrodor.chuangyebao.view.slidingtabview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 滑动标签栏里的一个标签：居中的一行文字，可带图标和背景。标签本身就是它的文字视图，
 * 页面把点到的标签当作 TextView 读它的文字和 tag。
 */
public class AbTabItemView extends TextView {
    private int mIndex;

    public AbTabItemView(Context context) {
        this(context, null);
    }

    public AbTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // 10 dp on each side, for example 30 px at density 3. There is no vertical padding, so the
        // height comes from the row.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void init(int index, String text) {
        // AbSlidingTabView passes the page index here, and AbSlidingTabView2 passes the child
        // position.
        mIndex = index;
        setText(text);
    }

    public int getIndex() {
        return mIndex;
    }

    public TextView getTextView() {
        return this;
    }

    /** 文字大小，单位 sp */
    public void setTabTextSize(int tabTextSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
    }

    public void setTabTextColor(int tabColor) {
        setTextColor(tabColor);
    }

    /** 背景色 */
    public void setTabBackgrounColor(int color) {
        setBackgroundColor(color);
    }

    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so each non-null
        // drawable is first sized to its intrinsic width and height.
        for (Drawable d : new Drawable[]{left, top, right, bottom}) {
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        setCompoundDrawables(left, top, right, bottom);
    }
}
