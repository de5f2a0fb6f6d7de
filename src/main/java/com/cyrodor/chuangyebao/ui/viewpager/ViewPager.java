/*
 * Subclass of the AndroidX ViewPager with no added behaviour; both constructors pass through so it
 * can be built in code or inflated from XML.
 */
package com.cyrodor.chuangyebao.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 引导页的翻页控件
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
