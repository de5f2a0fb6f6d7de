/*
 * Keeps a horizontal row of text tabs in step with a ViewPager. setViewPager requires the pager to
 * have an adapter and builds one tab per page through notifyDataSetChanged; tapping a tab sets the
 * pager's current item. The host must forward the pager's three page callbacks. onPageScrolled
 * records the position and fraction and scrolls the strip, onPageSelected recolours the tabs, and
 * onPageScrollStateChanged snaps the strip when the pager stops. onDraw paints the sliding
 * indicator, a full-width underline and the dividers between tabs from that recorded state.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 上方的标签条：每页一个标签（标题取自适配器的 getPageTitle），点标签翻到那一页；
 * 当前页的标签用选中色，下方指示条随翻页滑动，底部有一条分隔线，标签之间有竖线。
 * 页面把 ViewPager 的 onPageSelected、onPageScrolled、onPageScrollStateChanged 转给它。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child. It holds the tabs in page order, so a child index equals a
     * page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int tabCount;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page. onPageScrolled sets
     * it and onPageSelected resets it to 0.
     */
    private float currentPositionOffset;
    /**
     * Read only when addTab builds tabs, so a change affects tabs only after the next
     * notifyDataSetChanged.
     */
    private boolean shouldExpand;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    /**
     * Checked and normal text use the same grey until setCheckedTextColorResource sets another
     * colour.
     */
    private int checkedTextColor = 0xFF666666;
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int dividerPadding;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the container stretch to the strip's full width when the tabs are narrower, which
        // the weighted tabs need.
        setFillViewport(true);
        // Makes sure onDraw runs, so the indicator, underline and dividers are painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Converted from dp: at density 3 these give a 9 px indicator, a 3 px underline, a 36 px
        // divider inset and 72 px side padding.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (24 * density);
        dividerPaint.setStrokeWidth(1 * density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so it must be called again whenever the adapter's page
        // count or titles change.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            // A null title becomes the text "null" through String.valueOf.
            addTab(i, String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; the tabs are recoloured when the host forwards
                // onPageSelected.
                pager.setCurrentItem(position);
            }
        });
        // Expanded tabs share the width equally by weight; otherwise each tab is as wide as its
        // text plus padding.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The colour follows the pager's current item rather than currentPosition, so it
            // matches the settled page even during a scroll.
            tab.setTextColor(i == pager.getCurrentItem() ? checkedTextColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Brings the tab's left edge, shifted by offset, to the strip's left edge.
        // HorizontalScrollView clamps the value to its scroll range.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist, because the child lookups below need them.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        // 指示条：在当前标签与下一个标签之间按翻页进度插值
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: with the current tab at 0..100, the next at 100..250 and offset 0.4, the line
        // runs from 40 to 160. The last tab has no next tab, so the line stays under it.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // The indicator is drawn first and the underline over it, both anchored to the bottom
        // edge. The underline spans all tabs, not just the visible part.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // Draws tabCount - 1 lines, one at the right edge of each tab except the last, inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        // Skips scrolling when no tab exists at that position, for example before the tabs are
        // built.
        if (tabCount > position) {
            // Scrolls in proportion through the current tab: an offset of 0.5 on a 200 px tab
            // scrolls 100 px past its left edge.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
        }
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
        // When the pager settles, the strip snaps so the current tab starts at the left edge with
        // no offset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollToChild(pager.getCurrentItem(), 0);
        }
    }

    public void onPageSelected(int position) {
        currentPosition = position;
        // Resetting the fraction puts the indicator exactly under the selected tab on the next
        // draw.
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    /** 标签是否平分整行宽度 */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setCheckedTextColorResource(int resId) {
        checkedTextColor = getResources().getColor(resId);
        // Before setViewPager there are no tabs, and updateTabStyles reads the pager, so the
        // colour is only stored until notifyDataSetChanged applies it.
        if (pager != null) {
            updateTabStyles();
        }
    }
}
