package com.cyrodor.chuangyebao.view.slidingtabview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 滑动标签栏里的一个标签：居中的一行文字，可带图标和背景。
 */
public class AbTabItemView extends LinearLayout {
    private int mIndex;
    private final TextView mTextView;

    public AbTabItemView(Context context) {
        this(context, null);
    }

    public AbTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine();
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void init(int index, String text) {
        mIndex = index;
        mTextView.setText(text);
    }

    public int getIndex() {
        return mIndex;
    }

    public TextView getTextView() {
        return mTextView;
    }

    /** 文字大小，单位 sp */
    public void setTabTextSize(int tabTextSize) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
    }

    public void setTabTextColor(int tabColor) {
        mTextView.setTextColor(tabColor);
    }

    /** 背景资源（名字沿用调用处的写法） */
    public void setTabBackgrounColor(int resid) {
        setBackgroundResource(resid);
    }

    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable d : new Drawable[]{left, top, right, bottom}) {
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        mTextView.setCompoundDrawables(left, top, right, bottom);
    }
}
