/*
 * A TabLayout subclass with no behaviour of its own: its three constructors pass their arguments
 * straight to TabLayout, so layouts can declare it just like the base class.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * 项目详情的标签栏：与 ViewPager 联动的 TabLayout，第一个子视图是放标签的 LinearLayout。
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
