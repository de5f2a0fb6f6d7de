/*
 * A horizontally scrolling strip of tabs, each built from a JSON object and labelled with its
 * "name" field. addItemViews replaces the data list and calls notifyTabDataSetChanged, which
 * rebuilds every AbTabItemView in mTabLayout, tags each tab's TextView with its position, and
 * selects the first tab. setCurrentItem reads that position tag to restyle all tabs and posts a
 * Runnable that scrolls the chosen tab toward the centre. The pending Runnable is re-posted on
 * attach and removed on detach. The text, colour and background setters only store values used at
 * the next rebuild or selection, while setTabPadding changes existing tabs.
 */
package com.cyrodor.chuangyebao.view.slidingtabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AbSlidingTabView3 extends LinearLayout {
	private Context context;
	public int mMaxTabWidth;
	/**
	 * -1 means no tab background was set, so addTab skips setting one.
	 */
	private int tabBackgroundResource = -1;
	private int tabTextSize = 16;
	private int tabTextColor = Color.BLACK;
	private int tabSelectColor = Color.BLACK;
	
	public LinearLayout mTabLayout = null;
	HorizontalScrollView mTabScrollView = null;
	Runnable mTabSelector;
	private List<JSONObject> tabItemTextList = null;
	/**
	 * Read by tab position whenever it is non-empty, so if it has any entries it must hold at
	 * least as many as tabItemTextList.
	 */
	private List<Drawable> tabItemDrawableList = null;
	
	/**
	 * TextViews of the built tabs, in the same order as mTabLayout's children; cleared and
	 * refilled on every rebuild.
	 */
	private ArrayList<TextView> tabItemList = null;
	
	public AbSlidingTabView3(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		setOrientation(VERTICAL);
		mTabScrollView = new HorizontalScrollView(context);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabScrollView.setSmoothScrollingEnabled(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The tab row wraps its content, so it can grow wider than the scroll view and be
		// scrolled.
		mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(mTabScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		

		tabItemList = new ArrayList<TextView>();
		tabItemTextList = new ArrayList<JSONObject>();
		tabItemDrawableList = new ArrayList<Drawable>();
	}
    /**
     * Returns the position tag of the first tab whose text equals the given view's text. A null
     * view, no match, or an exception that stops the loop all give 0, the same value as the first
     * tab.
     */
    public int findIdx(TextView textView){

        int index =0;

        if(textView!=null){

            int count = mTabLayout.getChildCount();
            AbTabItemView tabItem;
            TextView goalView;
            for(int i=0;i<count;++i){
                try {
                    tabItem = (AbTabItemView) mTabLayout.getChildAt(i);
                    goalView = tabItem.getTextView();

                    if (textView.getText().toString().equals(goalView.getText().toString()) ){

                        // This is the Integer position that addTab stored on the tab's TextView.
                        index = (int)(goalView.getTag());
                        break;
                    }
                }catch (Exception e){
                     e.printStackTrace();
                     break;
                }
            }
            return index;
        }
        return index;
    }

	
	/**
	 * Matches on displayed text only; an exception while scanning returns false.
	 */
	public boolean hasItem(TextView textView){
		
		
		if(textView!=null){
			
			int count = mTabLayout.getChildCount();
			AbTabItemView tabItem;
			TextView goalView;
			for(int i=0;i<count;++i){
                try {
                    tabItem = (AbTabItemView) mTabLayout.getChildAt(i);
                    goalView = tabItem.getTextView();

                    if (textView.getText().toString().equals(goalView.getText().toString()) ){
                        
                        return true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }	
			}
		}
		
		return false;
	}
	
	
	private void addTab(JSONObject obj, int index) {
		addTab(obj, index, null);
	}

	private void addTab(JSONObject obj, int index, Drawable leftDrawable) {

		AbTabItemView newTabItem = new AbTabItemView(context);

		if (tabBackgroundResource != -1){
			newTabItem.setTabBackgrounColor(tabBackgroundResource);
		}

		if (leftDrawable != null){
			newTabItem.setTabCompoundDrawables(null,leftDrawable,null,null);
		}
		newTabItem.setTabTextColor(tabTextColor);
		newTabItem.setTabTextSize(tabTextSize);

		// The whole JSON object goes on the tab view as its tag, while its TextView gets the
		// Integer position that findIdx and setCurrentItem read back.
		newTabItem.init(index, obj.optString("name"));
		newTabItem.setTag(obj);
		TextView tempView = newTabItem.getTextView();
		tempView.setTag(index);
		tabItemList.add(tempView);
		mTabLayout.addView(newTabItem, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only one scroll is pending at a time: an earlier unrun Runnable is removed before the new
	 * one is posted.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		// centre the selected tab inside the scroll view
		mTabSelector = new Runnable() {
			public void run() {
				// Posting defers this until layout has given real positions. Example: tab left
				// 500, tab width 100, strip width 400 gives 500 - (400 - 100) / 2 = 350, so the
				// tab is shown at 150..250, centred in 400.
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				mTabScrollView.smoothScrollTo(scrollPos, 0);
				// Cleared so onAttachedToWindow does not re-post a scroll that already ran.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	/**
	 * 添加子项
	 * @param list 子项列表
	 */
	public void addItemViews(List<JSONObject> list){
		this.tabItemTextList.clear();
		this.tabItemTextList.addAll(list);
		this.notifyTabDataSetChanged();
	}

	public void notifyTabDataSetChanged(){
		mTabLayout.removeAllViews();
		tabItemList.clear();
		final int count = tabItemTextList.size();
		for (int i = 0; i < count; i++) {

			// Once any drawables exist, each tab takes the drawable at its own index.
			if (tabItemDrawableList.size() > 0){
				addTab(tabItemTextList.get(i), i, tabItemDrawableList.get(i));
			}else{
				addTab(tabItemTextList.get(i), i);
			}

		}
		if(count > 0){
			// Selecting the first tab also posts the centring scroll.
			setCurrentItem(tabItemList.get(0));
		}
		this.requestLayout();
	}
	
	
	/**
	 * 删除子项
	 * @param position 
	 */
	public void removeItemView(int position){
		// position must be valid for mTabLayout and tabItemList or these calls throw. The rebuild
		// renumbers the remaining tabs 0..n-1 and selects the first.
		this.mTabLayout.removeViewAt(position);
		this.tabItemList.remove(position);
		if (position < this.tabItemDrawableList.size()) {
			this.tabItemDrawableList.remove(position);
		}
		if (position < this.tabItemTextList.size()) {
			this.tabItemTextList.remove(position);
		}
		this.notifyTabDataSetChanged();
	}
	/**
	 * 删除所有子项
	 */
	public void removeAllItemViews(){
		this.mTabLayout.removeAllViews();
		this.tabItemList.clear();
		this.tabItemDrawableList.clear();
		this.tabItemTextList.clear();
		// With all lists empty the rebuild leaves no tabs and selects nothing.
		this.notifyTabDataSetChanged();
	}
	
	
	/**
	 * 滚动到当前选项卡
	 * @param item
	 */
	public void setCurrentItem(TextView item){
		
		// item must carry the Integer tag set in addTab; a view with no tag throws when it is
		// unboxed.
		final int position = (Integer)(item.getTag());

		final int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			AbTabItemView tabLL = (AbTabItemView)mTabLayout.getChildAt(i);
			boolean isSelect = i == position;
			tabLL.setSelected(isSelect);
			if (isSelect) {
				tabLL.setTabTextColor(tabSelectColor);
				// The fixed sizes of 20 for the selected tab and 18 for the others replace
				// tabTextSize from addTab once a selection happens.
				tabLL.setTabTextSize(20);
				animateToTab(position);
			}else{
				tabLL.setTabTextColor(tabTextColor);
				tabLL.setTabTextSize(18);
			}
			
		}	
	}


	public void setTabBackgroundResource(int tabBackgroundResource) {
		this.tabBackgroundResource = tabBackgroundResource;
	}

	public void setTabLayoutBackgroundResource(int backgroundResource){
		mTabLayout.setBackgroundResource(backgroundResource);
	}

	/**
	 * 设置选项卡文字大小
	 * @param size
	 */
	public void setTabTextSize(int size){
        this.tabTextSize = size;
	}

	/**
	 * 设置选项卡文字颜色
	 * @param color
	 */
	public void setTabTextColor(int color){
        this.tabTextColor = color;
	}

	public void setTabSelectColor(int tabSelectColor) {
		this.tabSelectColor = tabSelectColor;
	}

	public void setTabPadding(int left,int top,int right,int bottom) {
        // Only tabs that exist now are changed; a later rebuild creates new TextViews without this
        // padding.
        for (int i=0; i < tabItemList.size(); i++){
            tabItemList.get(i).setPadding(left, top, right, bottom);;
        }
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes a centring scroll that was still pending when the view was detached.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		// With an exact width, the tab row is stretched to fill the scroll view when it is
		// narrower.
		mTabScrollView.setFillViewport(lockedExpanded);
		final int childCount = mTabLayout.getChildCount();
		if (childCount > 1 &&
				(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			// Example with a 1080 px limit: more than two tabs give 432, exactly two give 540, and
			// one tab or an UNSPECIFIED width give -1.
			if (childCount > 2) {
				mMaxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			mMaxTabWidth = -1;
		}
		int measuredWidth = this.getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = this.getMeasuredWidth();
	}
	
}
