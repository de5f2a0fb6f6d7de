/*
 * A horizontal scroll view whose only child is a TabStrip row of tab views, with an indicator
 * drawn under the selected tab. Tabs are made by newTab and appended by addTab. Every selection
 * goes through selectTab, which refreshes the old and new tab views, scrolls to centre the new one
 * and notifies listeners. setupWithViewPager links both ways: a page-change listener selects the
 * matching tab, a tab listener moves the pager, and an adapter-change listener rebuilds the tabs.
 * Colours, indicator height and mode are read from styled attributes in the constructor.
 */
package org.lorsanex.footstone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.lorsanex.footstone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏：横向排列的标签，选中的标签下画指示条；可与 ViewPager 联动。
 * 第一个子视图是放标签的 LinearLayout。第一个加入的标签自动选中。
 * 属性：tabIndicatorColor、tabIndicatorHeight、tabTextColor、tabSelectedTextColor、tabMode（fixed 平分宽度，scrollable 可横向滚动）
 */
public class SuperTabLayout extends HorizontalScrollView {
    /**
     * Values of the tabMode attribute; MODE_FIXED is the default.
     */
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final TabStrip tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * Null while there are no tabs, because addTab selects the first tab added.
     */
    private Tab selectedTab;
    private int textColor;
    private int selectedTextColor;
    private int mode;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener pagerTabListener;
    private ViewPager.OnAdapterChangeListener adapterChangeListener;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public SuperTabLayout(Context context) {
        this(context, null);
    }

    public SuperTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width, so in fixed mode the weighted tabs
        // share the whole width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Attributes that are not set fall back to the defaults below; the indicator height
        // defaults to 2dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTabLayout, defStyleAttr, 0);
        tabStrip.indicatorPaint.setColor(a.getColor(R.styleable.SuperTabLayout_tabIndicatorColor, 0xfff9493b));
        tabStrip.indicatorHeight = a.getDimensionPixelSize(R.styleable.SuperTabLayout_tabIndicatorHeight, dp(2));
        textColor = a.getColor(R.styleable.SuperTabLayout_tabTextColor, 0xff666666);
        selectedTextColor = a.getColor(R.styleable.SuperTabLayout_tabSelectedTextColor, 0xfff9493b);
        mode = a.getInt(R.styleable.SuperTabLayout_tabMode, MODE_FIXED);
        a.recycle();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        // Position is the list index at insertion. Tabs are only appended or all cleared, so
        // positions stay equal to list indices.
        tab.position = tabs.size();
        tabs.add(tab);
        // Fixed mode gives each tab zero width and weight 1, so the tabs split the strip evenly.
        // Scrollable mode sizes each tab to its content.
        tabStrip.addView(tab.view, mode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tab.updateView();
        // The first tab added becomes selected, which also fires onTabSelected for listeners
        // already registered.
        if (selectedTab == null) selectTab(tab);
    }

    public void removeAllTabs() {
        // No unselect callback is sent for the selection that is cleared.
        tabs.clear();
        tabStrip.removeAllViews();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener that is already registered is not added twice.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    /**
     * 指示条高度，单位像素
     */
    public void setSelectedTabIndicatorHeight(int height) {
        tabStrip.indicatorHeight = height;
        tabStrip.invalidate();
    }

    public void setSelectedTabIndicatorColor(int color) {
        tabStrip.indicatorPaint.setColor(color);
        tabStrip.invalidate();
    }

    void selectTab(Tab tab) {
        Tab previous = selectedTab;
        // Reselecting the current tab only fires onTabReselected, with no view refresh or scroll.
        if (previous == tab) {
            for (int i = 0; i < listeners.size(); i++) listeners.get(i).onTabReselected(tab);
            return;
        }
        // selectedTab is set before either updateView call, because updateView reads isSelected to
        // pick the text colour.
        selectedTab = tab;
        if (previous != null) {
            previous.updateView();
            for (int i = 0; i < listeners.size(); i++) listeners.get(i).onTabUnselected(previous);
        }
        tab.updateView();
        tabStrip.invalidate();
        View view = tab.view;
        // Scrolls so the tab is centred. With a 1080 viewport and a tab at left 900 with width
        // 200, the target is 900 - 440 = 460; HorizontalScrollView clamps targets that are out of
        // range.
        smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
        for (int i = 0; i < listeners.size(); i++) listeners.get(i).onTabSelected(tab);
    }

    /**
     * 按 ViewPager 的页面标题建立标签：翻页选中对应标签，点击标签翻到对应页
     */
    public void setupWithViewPager(final ViewPager pager) {
        // Detaches from any previously linked pager, so that pager no longer drives this layout.
        if (viewPager != null && pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        if (viewPager != null && adapterChangeListener != null) viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        // On first use pagerTabListener is null, and removing null from the list changes nothing.
        removeOnTabSelectedListener(pagerTabListener);
        viewPager = pager;
        removeAllTabs();
        if (pager == null) return;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
            Tab current = getTabAt(pager.getCurrentItem());
            // addTab has already selected tab 0. This moves the selection to the pager's current
            // page while pagerTabListener is not yet registered, so the pager itself is not moved.
            if (current != null && current != selectedTab) selectTab(current);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                // The selectedTab check ends the loop: selecting the tab reaches pagerTabListener,
                // whose getCurrentItem check then skips setCurrentItem.
                if (tab != null && tab != selectedTab) selectTab(tab);
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Skips setCurrentItem when the pager is already on this page, which is the case
                // when the change came from the pager.
                if (pager.getCurrentItem() != tab.position) pager.setCurrentItem(tab.position);
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(pagerTabListener);
        // 适配器后设（或更换）时按新页面重建标签
        adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                // Rebuilds through the same method, which first removes these listeners so they
                // are not registered twice.
                setupWithViewPager(pager);
            }
        };
        pager.addOnAdapterChangeListener(adapterChangeListener);
    }

    /**
     * 一个标签：默认显示文字，也可换成自定义视图
     */
    public static class Tab {
        private final SuperTabLayout parent;
        /**
         * The clickable container added to the strip. The text view or a custom view is its only
         * child.
         */
        private final LinearLayout view;
        private final TextView textView;
        private View customView;
        private CharSequence text;
        private Object tag;
        /**
         * Set by addTab, and -1 until then.
         */
        private int position = -1;

        Tab(SuperTabLayout parent) {
            this.parent = parent;
            Context context = parent.getContext();
            view = new LinearLayout(context);
            view.setGravity(Gravity.CENTER);
            int padding = parent.dp(12);
            view.setPadding(padding, 0, padding, 0);
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setGravity(Gravity.CENTER);
            view.addView(textView);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            textView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public Tab setCustomView(View view) {
            this.view.removeAllViews();
            customView = view;
            // Passing null puts the default text view back.
            this.view.addView(view != null ? view : textView);
            return this;
        }

        public Tab setCustomView(int layoutId) {
            // Inflated with the tab container as parent for layout params but not attached;
            // setCustomView then adds it.
            return setCustomView(LayoutInflater.from(parent.getContext()).inflate(layoutId, view, false));
        }

        public View getCustomView() {
            return customView;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent.selectedTab == this;
        }

        public void select() {
            parent.selectTab(this);
        }

        void updateView() {
            boolean selected = isSelected();
            // Setting the container's selected state reaches custom views as well, while the text
            // colour change affects only the default text view.
            view.setSelected(selected);
            textView.setTextColor(selected ? parent.selectedTextColor : parent.textColor);
        }
    }

    /**
     * 放标签的 LinearLayout，在选中标签下方画指示条
     */
    private class TabStrip extends LinearLayout {
        /**
         * Set by the outer constructor and setters, which call invalidate so the strip redraws.
         */
        final Paint indicatorPaint = new Paint();
        int indicatorHeight;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Drawn after the children, so the bar paints over the bottom of the selected tab from
            // its left edge to its right edge.
            if (selectedTab != null && indicatorHeight > 0) {
                View view = selectedTab.view;
                canvas.drawRect(view.getLeft(), getHeight() - indicatorHeight, view.getRight(), getHeight(), indicatorPaint);
            }
        }
    }
}
