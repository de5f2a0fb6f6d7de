/*
 * A TabLayout whose tabs are ColorTrackView custom views, where a progress value from 0 to 1
 * paints the text between the normal and the selected color. The constructor takes the text size
 * and color from the tab text appearance, and the selected color from the TabLayout attributes.
 * setupWithViewPager replaces the page listener the parent installed, which it reaches by
 * reflection, with its own subclass. During scrolls that listener calls tabScrolled, which splits
 * progress between the current and next tab, and on selection it calls setSelectedView, which
 * snaps every tab to 0 or 1. getSelectedTabPosition falls back to the position remembered before
 * removeAllTabs, so re-added tabs can restore the highlight.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.R;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 动态改变字体颜色的TabLayout
 */
public class ColorTrackTabLayout extends TabLayout {

    /**
     * The value the parent reports when no tab is selected.
     */
    private static final int INVALID_TAB_POS = -1;      // tab的无效位置。

    /**
     * Set by removeAllTabs or setLastSelectedTabPosition, and returned while the parent reports no
     * selection.
     */
    private int mLastSelectedTabPosition = -1;   // 上个选择的


    private int mTabTextSize;
    private int mTabTextColor;

    private int mTabSelectedTextColor;
    /**
     * Extra width added to each tab's measured text width in place of the tab's own padding; 0
     * means the padding is used.
     */
    private int tabWidth = 0;

    private ViewPager     mViewPager;             //accompanying viewpager
    private OnSelectionClickListener onSelectionClickListener;

    private ColorTrackTabLayoutOnPageChangeListener mPageChangeListenter;





    public ColorTrackTabLayout(Context context) {
        this(context, null);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Without attrs, the text size and both colors stay 0. The selected color defaults to
        // black only when attrs exist but lack that attribute.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.TabLayout, defStyleAttr, R.style.Widget_Design_TabLayout);
            try {
                // tab text appearance
                TypedArray ta = context.obtainStyledAttributes(
                        a.getResourceId(R.styleable.TabLayout_tabTextAppearance,
                                R.style.TextAppearance_Design_Tab),

                        androidx.appcompat.R.styleable.TextAppearance);
                try {
                    mTabTextSize = ta.getDimensionPixelSize(0, 0);
                    // 3: text color
                    mTabTextColor = ta.getColor(3, 0);
                } finally {
                    // Recycling in finally returns each TypedArray even if a lookup throws.
                    ta.recycle();
                }
                // selected text color
                mTabSelectedTextColor = a.getColor(R.styleable.TabLayout_tabSelectedTextColor, Color.BLACK);
            } finally {
                a.recycle();
            }
        }
    }


    @Override
    public void addTab(@NonNull final Tab tab, int position, boolean setSelected) {
        String text = tab.getText() + "";
        ColorTrackView view = new ColorTrackView(getContext());
        // A tab added as selected starts fully in the selected color, and any other tab starts in
        // the normal color.
        view.setProgress(setSelected ? 1 : 0);
        view.setText(text);
        view.setTextSize(mTabTextSize);
        // The tag holds the index the tab was added at.
        view.setTag(position);
        view.setTextChangeColor(mTabSelectedTextColor);
        view.setTextOriginColor(mTabTextColor);
        // Clicking the tab the pager already shows reports a reselection to the listener; any
        // other tab is selected. This needs mViewPager, which is set only by setupWithViewPager.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = tab.getPosition();
                if (pos == mViewPager.getCurrentItem()) {
                    if (onSelectionClickListener != null)
                        onSelectionClickListener.onSelectionClick(pos);
                } else {
                    Tab t = getTabAt(pos);
                    if (t != null) {
                        t.select();
                    }
                }
            }
        });

        LinearLayout.LayoutParams parentP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(parentP);
        tab.setCustomView(view);
        //加载View
        super.addTab(tab, position, setSelected);

        // Highlights the new tab when it is the selected one, or when it is tab 0 and nothing is
        // selected. For example, if removeAllTabs ran while tab 2 was selected and the parent now
        // reports none, re-adding position 2 highlights it.
        int currentTabPos = getSelectedTabPosition();
        if ((currentTabPos == INVALID_TAB_POS && position == 0) || currentTabPos == position) {
            setSelectedView(position);
        }
        setTabWidth(position, view);
    }

    /**
     * Child 0 is the tab strip, and the tab view at the given position is resized to the
     * unconstrained width of the custom view plus tabWidth, or plus its own left and right
     * padding. For example, a width of 80 with tabWidth 40 gives 120.
     */
    private void setTabWidth(int position, ColorTrackView view) {
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(position);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (tabWidth > 0) {
            lp.width = view.getMeasuredWidth() + tabWidth;
        } else {
            lp.width = view.getMeasuredWidth() + tabView.getPaddingLeft() + tabView.getPaddingRight();
        }
        tabView.setLayoutParams(lp);
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    /**
     * Writes the parent's private padding fields by reflection. If the fields are absent, the
     * exception is printed and the padding stays unchanged.
     */
    public void setTabPaddingLeftAndRight(int paddingLeft, int paddingRight) {
        try {
            Field paddingStart = TabLayout.class.getDeclaredField("mTabPaddingStart");
            Field paddingEnd = TabLayout.class.getDeclaredField("mTabPaddingEnd");
            paddingStart.setAccessible(true);
            paddingEnd.setAccessible(true);
            paddingStart.set(this, paddingLeft);
            paddingEnd.set(this, paddingRight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        // Detaches the listener added for a previous pager so that pager stops driving these tabs.
        if (mViewPager != null && mPageChangeListenter != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListenter);
        }
        super.setupWithViewPager(viewPager, autoRefresh);
        try {
            if (viewPager != null) {
                mViewPager = viewPager;
            }
            // The parent's listener is swapped for the subclass, which still calls through to the
            // parent, so the indicator keeps moving and text coloring is added on top. reset
            // clears scroll states left over from earlier use.
            Field pageChangeListener = TabLayout.class.getDeclaredField("mPageChangeListener");
            pageChangeListener.setAccessible(true);
            TabLayout.TabLayoutOnPageChangeListener listener = (TabLayout.TabLayoutOnPageChangeListener) pageChangeListener.get(this);
            if (listener != null) {
                viewPager.removeOnPageChangeListener(listener);
                mPageChangeListenter = new ColorTrackTabLayoutOnPageChangeListener(this);
                mPageChangeListenter.reset();
                viewPager.addOnPageChangeListener(mPageChangeListenter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * An offset of 0 means the pager rests exactly on a page, so nothing is repainted. Otherwise,
     * with an offset of 0.3, the current tab gets progress 0.7 and the next tab gets 0.3.
     */
    public void tabScrolled(int position, float positionOffset) {

        if (positionOffset == 0) {
            return;
        }
        int current = position;
        int next = current + 1;

        ColorTrackView currentView = getColorTrackView(current);
        ColorTrackView nextView = getColorTrackView(next);

        // 记录朝向，向左或向右
        currentView.setDirection(1);
        currentView.setProgress(1 - positionOffset);

        nextView.setDirection(0);
        nextView.setProgress(positionOffset);
    }

    /**
     * Expects position to be a valid tab index and the tab to have come through addTab, so that
     * its custom view is a ColorTrackView.
     */
    public ColorTrackView getColorTrackView(int position) {
        Tab tab = getTabAt(position);
        return (ColorTrackView) tab.getCustomView();
    }

    public void setOnSelectionClickListener(OnSelectionClickListener onSelectionClickListener) {
        this.onSelectionClickListener = onSelectionClickListener;
    }

    public interface OnSelectionClickListener {
        void onSelectionClick(int position);
    }

    /**
     * Tracks the current and previous scroll states so onPageScrolled can tell a user drag from a
     * settle that follows a selection.
     */
    public static class ColorTrackTabLayoutOnPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
        private final WeakReference<ColorTrackTabLayout> mTabLayoutRef;
        private int mPreviousScrollState;
        private int mScrollState;

        public ColorTrackTabLayoutOnPageChangeListener(TabLayout tabLayout) {
            super(tabLayout);
            mTabLayoutRef = new WeakReference<>((ColorTrackTabLayout) tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // The old state must move to mPreviousScrollState before it is overwritten.
            mPreviousScrollState = mScrollState;
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            final ColorTrackTabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout == null) {
                return;
            }

            // Only update the text selection if we're not settling, or we are settling after
            // being dragged
            final boolean updateText = mScrollState != ViewPager.SCROLL_STATE_SETTLING
                    || mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
            if (updateText) {
                tabLayout.tabScrolled(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            final ColorTrackTabLayout tabLayout = mTabLayoutRef.get();
            // This runs before the null check. While the state stays settling, it makes updateText
            // false, so the all-or-nothing colors set below are not repainted across passed tabs
            // until the next state change.
            mPreviousScrollState = ViewPager.SCROLL_STATE_SETTLING;
            if (tabLayout == null) {
                return;
            }
            tabLayout.setSelectedView(position);
        }

        /**
         * Both states start idle, so the first scroll after attaching updates the text.
         */
        void reset() {
            mPreviousScrollState = mScrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }

    protected void setSelectedView(int selectedPosition) {
        // Out-of-range positions are ignored. A position of -1 passes the check and clears every
        // tab to the normal color.
        if (selectedPosition < getTabCount()) {
            int tabCount = getTabCount();
            ColorTrackView colorTrackView;

            for (int i = 0; i < tabCount; i++) {
                colorTrackView = getColorTrackView(i);
                colorTrackView.setProgress(i == selectedPosition ? 1 : 0);
            }
        }
    }

    @Override
    public void removeAllTabs() {
        // Captured before the parent clears its tabs, because afterwards the parent reports no
        // selection.
        mLastSelectedTabPosition = getSelectedTabPosition();
        super.removeAllTabs();
    }

    @Override
    public int getSelectedTabPosition() {
        // addTab also goes through this override, so the remembered position influences the
        // highlight of newly added tabs.
        int currentTabPos = super.getSelectedTabPosition();
        return currentTabPos == INVALID_TAB_POS ? mLastSelectedTabPosition : currentTabPos;
    }

    public void setLastSelectedTabPosition(int pos) {
        mLastSelectedTabPosition = pos;
    }

    public void setCurrentItem(int pos) {
        // Does nothing until a pager has been attached through setupWithViewPager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pos);
        }
    }


}
