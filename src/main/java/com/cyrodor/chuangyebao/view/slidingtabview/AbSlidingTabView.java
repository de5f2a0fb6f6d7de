/*
 * Keeps two parallel lists, tab titles and fragments, where index i of each is page i, and
 * rebuilds the whole tab row from them on every change. Tapping a tab only sets the ViewPager's
 * page. The pager's page-change callback then highlights the tab and scrolls the strip to centre
 * it, before passing the event to the single outside listener. Adding or clearing items notifies
 * the pager adapter first and then rebuilds the tabs, selecting the pager's current item. The
 * constructor casts the context to FragmentActivity.
 */
package com.cyrodor.chuangyebao.view.slidingtabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部一排可横向滑动的标签，下面是放 Fragment 的 ViewPager：点标签翻到对应的页，翻页时选中
 * 对应的标签（变色并滚到可见处）。所在的 Activity 须为 FragmentActivity。
 */
public class AbSlidingTabView extends LinearLayout {
    private final Context context;
    /**
     * -1 means no background resource has been set for the tabs.
     */
    private int tabBackgroundResource = -1;
    private Drawable tabRightDrawable;
    /**
     * Fixed at 16 sp; no setter changes it.
     */
    private int tabTextSize = 16;
    private int tabTextColor = Color.BLACK;
    private int tabSelectColor = Color.BLACK;

    public LinearLayout mTabLayout;
    public final HorizontalScrollView mTabScrollView;
    private final ViewPager mViewPager;
    /**
     * The pending scroll for the newest selection, kept so it can be cancelled when another
     * selection or a detach comes first.
     */
    private Runnable mTabSelector;
    /**
     * Kept in step with pagerItemList: tabItemTextList[i] is the title of pagerItemList[i].
     */
    private final List<String> tabItemTextList = new ArrayList<String>();
    private final List<Fragment> pagerItemList = new ArrayList<Fragment>();
    /**
     * Holds tab views only, without dividers, so an index here equals a page index even though
     * child indexes in mTabLayout differ.
     */
    private final List<AbTabItemView> tabItemList = new ArrayList<AbTabItemView>();
    private final FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * A single outside listener, replaced by each setOnPageChangeListener call.
     */
    private ViewPager.OnPageChangeListener mListener;

    public AbSlidingTabView(Context context) {
        this(context, null);
    }

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        mTabScrollView = new HorizontalScrollView(context);
        mTabScrollView.setHorizontalScrollBarEnabled(false);
        mTabScrollView.setSmoothScrollingEnabled(true);
        mTabScrollView.setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTabScrollView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (45 * getResources().getDisplayMetrics().density)));

        mViewPager = new ViewPager(context);
        // 放 Fragment 的 ViewPager 必须有 id
        mViewPager.setId(View.generateViewId());
        // The cast throws ClassCastException when the view is created with any context that is not
        // a FragmentActivity.
        mFragmentPagerAdapter = new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pagerItemList.get(position);
            }

            @Override
            public int getCount() {
                return pagerItemList.size();
            }

            @Override
            public long getItemId(int position) {
                // 页以 Fragment 本身为名，清空重建后不会取回旧的页
                return System.identityHashCode(pagerItemList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // Fragments still in the list keep their pages. Removed ones get POSITION_NONE, so
                // the pager drops them on the next notifyDataSetChanged.
                return pagerItemList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Highlighting comes first, so the tab is already selected when the outside
                // listener runs.
                setCurrentItem(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 添加一个标签和它的页 */
    public void addItemView(String tabText, Fragment fragment) {
        tabItemTextList.add(tabText);
        pagerItemList.add(fragment);
        // The adapter is notified before the tabs are rebuilt, and the rebuild then selects
        // whatever page the pager reports as current.
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    /** 添加多个标签和它们的页，按位置一一对应 */
    public void addItemViews(List<String> tabTexts, List<Fragment> fragments) {
        tabItemTextList.addAll(tabTexts);
        // Tab texts and fragments pair by position, so callers pass lists of equal length.
        pagerItemList.addAll(fragments);
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    /** 清空所有标签和页 */
    public void removeAllTabs() {
        tabItemTextList.clear();
        pagerItemList.clear();
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    private void notifyTabDataSetChanged() {
        // Every tab view and divider is recreated from the text list, so the current style fields
        // apply to all tabs.
        mTabLayout.removeAllViews();
        tabItemList.clear();
        for (int i = 0; i < tabItemTextList.size(); i++) {
            addTab(tabItemTextList.get(i), i);
        }
        // With no tabs this index matches nothing, so no tab is selected.
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(String text, int index) {
        AbTabItemView tabItem = new AbTabItemView(context);
        if (tabBackgroundResource != -1) {
            tabItem.setBackgroundResource(tabBackgroundResource);
        }
        tabItem.setTabTextColor(tabTextColor);
        tabItem.setTabTextSize(tabTextSize);
        tabItem.init(index, text);
        tabItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; the tab highlight follows from its onPageSelected
                // callback.
                mViewPager.setCurrentItem(((AbTabItemView) v).getIndex());
            }
        });
        tabItemList.add(tabItem);
        // A divider goes before every tab except the first, so n tabs get n - 1 dividers.
        if (index > 0 && tabRightDrawable != null) {
            // 标签之间的竖线
            ImageView divider = new ImageView(context);
            divider.setImageDrawable(tabRightDrawable);
            mTabLayout.addView(divider, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Width 0 with weight 1 splits the row evenly between the tabs.
        mTabLayout.addView(tabItem, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** 选中第 index 个标签：变色并滚到可见处 */
    private void setCurrentItem(int index) {
        // An out-of-range index leaves every tab unselected.
        for (int i = 0; i < tabItemList.size(); i++) {
            AbTabItemView tabItem = tabItemList.get(i);
            boolean isSelect = i == index;
            tabItem.setSelected(isSelect);
            tabItem.setTabTextColor(isSelect ? tabSelectColor : tabTextColor);
            if (isSelect) {
                animateToTab(tabItem);
            }
        }
    }

    private void animateToTab(final View tabView) {
        // Drops a scroll still pending from an earlier selection, so only the latest one runs.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Centres the tab within this view's width. Example: tab left 600, tab width 200,
                // view width 1080 gives 600 - (1080 - 200) / 2 = 160.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                mTabScrollView.smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        // Posted so it runs after layout has given the tabs their positions.
        post(mTabSelector);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setTabBackgroundResource(int resid) {
        // Stored for tabs created later and also applied to the existing ones.
        tabBackgroundResource = resid;
        for (AbTabItemView tabItem : tabItemList) {
            tabItem.setBackgroundResource(resid);
        }
    }

    public void setTabLayoutBackgroundResource(int resid) {
        mTabLayout.setBackgroundResource(resid);
    }

    /** 标签之间的分隔图 */
    public void setTabRightBackgroundResource(Drawable drawable) {
        tabRightDrawable = drawable;
        // Rebuilds the tabs so dividers are added or removed at once.
        notifyTabDataSetChanged();
    }

    public void setTabTextColor(int color) {
        tabTextColor = color;
        // Recolours through the selection pass, which gives every tab except the current one the
        // normal colour.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    public void setTabSelectColor(int color) {
        tabSelectColor = color;
        setCurrentItem(mViewPager.getCurrentItem());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending scroll so it does not run after the view has left the window.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }
}
