/*
 * Shows or hides the two edge shades each time the strip scrolls, by comparing the content width
 * with the width left for the strip. setup must be called first: until then activity and content
 * are null, and scrolling changes nothing. The shades are updated only from onScrollChanged, so
 * their first state is whatever the layout gives them.
 */
package com.cyrodor.chuangyebao.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动的栏目条：两侧的阴影表示那一侧还有栏目可滚出。栏目不超过可见宽度时两侧都不显示，
 * 滚到最左隐藏左阴影，滚到最右隐藏右阴影。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private Activity activity;
	private int screenWidth;
	private View content;
	private ImageView shadeLeft;
	private ImageView shadeRight;
	private View moreColumns;
	private View columnLayout;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param content 放栏目的容器
	 * @param moreColumns 右侧“更多栏目”按钮，columnLayout 为整个栏目区域
	 */
	public void setup(Activity activity, int screenWidth, View content, ImageView shadeLeft, ImageView shadeRight,
			View moreColumns, View columnLayout) {
		this.activity = activity;
		this.screenWidth = screenWidth;
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		this.moreColumns = moreColumns;
		this.columnLayout = columnLayout;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (activity == null || activity.isFinishing() || content == null) {
			return;
		}
		// 可见宽度：屏宽减去栏目区域左边距和“更多”按钮
		int visibleWidth = screenWidth - columnLayout.getLeft() - moreColumns.getWidth();
		// For example, with a screen of 1080, a left edge of 20 and a "more" button 100 wide, 960
		// is visible. Content 960 wide or less hides both shades.
		if (content.getWidth() <= visibleWidth) {
			shadeLeft.setVisibility(View.GONE);
			shadeRight.setVisibility(View.GONE);
			return;
		}
		// With content 1500 wide and 960 visible: at l = 0 only the right shade shows; at l = 540,
		// 540 + 960 is not less than 1500, so the right shade hides.
		shadeLeft.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		shadeRight.setVisibility(l + visibleWidth < content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
