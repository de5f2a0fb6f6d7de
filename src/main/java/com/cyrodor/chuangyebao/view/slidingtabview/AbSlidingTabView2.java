/*
 * Shows a horizontally scrolling row of category tabs with no pager, where each tab carries its
 * category object as its tag. The inner layout watches each finger lift and highlights the tab
 * under it without consuming the event. Adding tabs always resets the selection to the first tab.
 * The style setters only store values, which take effect on tabs added later or at the next
 * selection.
 */
package com.cyrodor.chuangyebao.view.slidingtabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;

import java.util.List;

/**
 * 一排可横向滑动的分类标签（没有 ViewPager）：每个标签的 tag 是它的分类对象，页面给标签设点击事件；
 * 按下的标签变成选中色，首个标签默认选中。
 */
public class AbSlidingTabView2 extends LinearLayout {
    private final Context context;
    private int tabBackgroundResource = -1;
    private int tabTextSize = 16;
    private int tabTextColor = Color.BLACK;
    private int tabSelectColor = Color.BLACK;

    public LinearLayout mTabLayout;
    /** 与 mTabLayout 为同一个 */
    public LinearLayout tabLayout;

    public AbSlidingTabView2(Context context) {
        this(context, null);
    }

    public AbSlidingTabView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        mTabLayout = new LinearLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // 按下哪个标签就选中哪个，点击事件照常交给页面设的监听
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // The touch X and the child bounds are both in this layout's coordinates, so
                    // the scroll position of the row does not matter.
                    for (int i = 0; i < getChildCount(); i++) {
                        if (ev.getX() >= getChildAt(i).getLeft() && ev.getX() < getChildAt(i).getRight()) {
                            setCurrentItem(i);
                        }
                    }
                }
                // Because it never intercepts, the tab under the finger still gets the whole
                // gesture and its own click listener fires.
                return false;
            }
        };
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout = mTabLayout;
        // Wrap-content width lets the row grow wider than the screen and scroll.
        scrollView.addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 按项目分类添加标签 */
    public void addItemViews(List<ProjectCategoryInfo> list) {
        for (ProjectCategoryInfo info : list) {
            addTab(info.getName(), info);
        }
        // The selection goes back to the first tab on every call, even when tabs are appended to
        // existing ones.
        setCurrentItem(0);
    }

    /** 按淘项目分类添加标签 */
    public void addTabs(List<AmoyCategoryInfo> list) {
        for (AmoyCategoryInfo info : list) {
            addTab(info.getAmoyCategoryName(), info);
        }
        setCurrentItem(0);
    }

    private void addTab(String text, Object tag) {
        AbTabItemView tabItem = new AbTabItemView(context);
        if (tabBackgroundResource != -1) {
            tabItem.setBackgroundResource(tabBackgroundResource);
        }
        tabItem.setTabTextColor(tabTextColor);
        tabItem.setTabTextSize(tabTextSize);
        // The index continues from the current child count, so tabs appended by later calls keep
        // counting on.
        tabItem.init(mTabLayout.getChildCount(), text);
        tabItem.setTag(tag);
        // Each tab takes only the width of its text plus its padding.
        mTabLayout.addView(tabItem, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void setCurrentItem(int index) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Casts every child to AbTabItemView; only addTab adds children to this layout.
            AbTabItemView tabItem = (AbTabItemView) mTabLayout.getChildAt(i);
            tabItem.setSelected(i == index);
            tabItem.setTabTextColor(i == index ? tabSelectColor : tabTextColor);
        }
    }

    public void removeAllItemViews() {
        // Only the views are removed. The selection needs no reset, because it is stored on the
        // views themselves.
        mTabLayout.removeAllViews();
    }

    public void clearTabs() {
        removeAllItemViews();
    }

    public void setTabBackgroundResource(int resid) {
        // Only tabs added afterwards get this background.
        tabBackgroundResource = resid;
    }

    public void setTabTextColor(int color) {
        // Existing tabs take the new colour at the next selection change.
        tabTextColor = color;
    }

    public void setTabSelectColor(int color) {
        tabSelectColor = color;
    }
}
