/*
 * Shows the user's picked categories as a row of hand-built TextView tabs in a
 * ColumnHorizontalScrollView above a ViewPager of CategoryFragment pages. setupContent loads the
 * ids, rebuilds the tabs and then builds a fresh pager adapter, in that order, because both later
 * steps read the categories list that the first step fills. It runs from initViews and again when
 * InterestActivity returns OK. Selecting a tab marks it and scrolls the strip to centre it. A tips
 * image is resized in onResume, gets its bitmap only while fewer than two entries exist, and has
 * the bitmap released in onStop.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.FragmentTabAdapter;
import com.cyrodor.chuangyebao.core.BaiduInfoStore;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.CategoryFragment;
import com.cyrodor.chuangyebao.ui.me.InterestActivity;
import com.cyrodor.chuangyebao.utils.DensityUtils;
import com.cyrodor.chuangyebao.utils.ImageUtils;
import com.cyrodor.chuangyebao.utils.ScreenUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendedForMeActivity2 extends BaseActivity {

	@ViewInject(R.id.top_title)
	TextView topTitle;

	@ViewInject(R.id.img_share)
	ImageView shareButton;
	// 自定义HorizontalScrollView
	@ViewInject(R.id.mColumnHorizontalScrollView)
	ColumnHorizontalScrollView columnScrollView;

	// tab
	@ViewInject(R.id.mRadioGroup_content)
	LinearLayout tabContainer;

	@ViewInject(R.id.shade_left)
	ImageView shadeLeft;

	@ViewInject(R.id.shade_right)
	ImageView shadeRight;

	// 用户选择（更多）
	@ViewInject(R.id.ll_more_columns)
	LinearLayout moreColumnsLayout;

	@ViewInject(R.id.rl_column)
	RelativeLayout columnLayout;

	@ViewInject(R.id.mViewPager)
	ViewPager viewPager;

	@ViewInject(R.id.recommended_for_me_tips)
	ImageView tipsImage;

	private ArrayList<Fragment> fragments;
	// 屏幕宽度
	private int screenWidth = 0;
	// Tab的宽度
	private int tabWidth = 0;


	@Override
	public void setupLayout() {
		setContentView(R.layout.activity_recommended_for_me2);

		screenWidth = ScreenUtils.getScreenWidth(this);
		// Each tab is a quarter of the screen, so about four fit across; a 1080 px screen gives
		// 270 px tabs. Computed here so it is set before buildTabs reads it.
		tabWidth = screenWidth / 4;
	}

	@Override
	public void loadData() {
		// Loads nothing of its own; the content is built by setupContent from initViews.
		super.loadData();
	}

	@Override
	public void initViews() {
		super.initViews();
		topTitle.setText(R.string.recommended_for_me);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.icon_search);

		setupContent();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the bitmap while the screen is not visible; onResume reads it again if it is still
		// needed.
		tipsImage.setImageBitmap(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTipsHeight(categories.size());
		// Fewer than two entries means only the leading entry is present, i.e. no stored id
		// matched the resource ids.
		if (categories.size() < 2) {
			tipsImage.setImageBitmap(ImageUtils.readBitmap(context, R.drawable.recommended_for_me_tips_icon));
		}
	}

	@OnClick({R.id.ll_more_columns, R.id.img_share})
	public void btnClick(View v) {
		switch (v.getId()) {
			case R.id.ll_more_columns:
				startActivityForResult(new Intent(context, InterestActivity.class), 1);
				break;
			case R.id.img_share:
				startActivity(new Intent(context, ProjectSearchActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the start from the ll_more_columns click.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			setupContent();
		}
	}

	private void setupContent() {
		loadCategories();

		buildTabs();

		setupPager();
	}

	private List<String> selectedIds = new ArrayList<String>(); // 用户选择类目
	/**
	 * Package-private and always holds the leading entry after loadCategories; onResume, buildTabs
	 * and setupPager all read it.
	 */
	List<AmoyCategoryInfo> categories = new ArrayList<AmoyCategoryInfo>();

	private void loadCategories() {
		loadCategoryIds();
		categories.clear();
		Log.e("tag===ids", "" + selectedIds);
		String[] names = getResources().getStringArray(R.array.amoy_classify_names);
		String[] ids = getResources().getStringArray(R.array.amoy_classify_ids);
		int length = names.length;
		for (int i = 0; i < length; i++) {
			if (selectedIds.contains(ids[i])) {
				categories.add(new AmoyCategoryInfo(names[i], ids[i]));
			}
		}
		// Added at index 0 after filtering, so it is the first tab and the first page even when
		// nothing else matched.
		categories.add(0, new AmoyCategoryInfo("加盟精选", ""));
	}

	private void applyCategoryIds(String ids) {
		selectedIds.clear();
		if (!StringUtils.isEmpty(ids)) {
			List<String> list = Arrays.asList(ids.split(","));
			selectedIds = new ArrayList<String>(list);
		}
	}

	private BaiduInfoStore categoryHelper;

	private BaiduInfoStore getCategoryHelper() {
		if (categoryHelper == null) {
			categoryHelper = new BaiduInfoStore();
		}
		return categoryHelper;
	}

	/**
	 * 初始化Column栏目项
	 */
	private void buildTabs() {
		tabContainer.removeAllViews();
		int size = categories.size();
		columnScrollView.setup(this, screenWidth, tabContainer, shadeLeft, shadeRight, moreColumnsLayout, columnLayout);
		for (int i = 0; i < size; i++) {
			Log.e("tag===tab", categories.get(i).getAmoyCategoryId() + "     " + categories.get(i).getAmoyCategoryName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The view id equals the list index, and addView below inserts at that same index.
			columnTextView.setId(i);
			columnTextView.setText(categories.get(i).getAmoyCategoryName());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// selectedIndex may still hold the index from an earlier build; the selectTab(0) call
			// at the end overrides it.
			if (selectedIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This loop's own index, not the outer one, goes to selectTab, so the clicked
					// child's position in the container becomes the selection.
					for (int i = 0; i < tabContainer.getChildCount(); i++) {
						View child = tabContainer.getChildAt(i);
						if (child != v)
							child.setSelected(false);
						else {
							selectTab(i);
						}
					}
				}
			});
			tabContainer.addView(columnTextView, i, params);
		}
		// Every rebuild, including one after InterestActivity returns, puts the selection back on
		// the first tab.
		selectTab(0);
	}

	private int selectedIndex = 0;

	/**
	 * When the container has children, tab_postion must be a valid child index; otherwise
	 * getChildAt returns null and reading its width throws.
	 */
	final void selectTab(int tab_postion) {
		selectedIndex = tab_postion;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View checkView = tabContainer.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// 让选中的tab滚动到屏幕中间
			int scrollX = left + width / 2 - screenWidth / 2;
			columnScrollView.smoothScrollTo(scrollX, 0);
		}
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			// Leaves exactly the chosen child selected and clears every other one.
			tabContainer.getChildAt(i).setSelected((i == tab_postion));
		}
	}

	/**
	 * Initialized at construction with this activity; setupPager attaches it to the pager each
	 * time it installs a new adapter.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ColumnPageChangeListener(this);

	private void updateTipsHeight(int size) {
		LinearLayout.LayoutParams params;
		if (size < 2) {
			// With only the leading entry, the tips image is a tenth of the screen width tall,
			// e.g. 108 px on a 1080 px screen; otherwise it is a 10 dp strip.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(context) / 10);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 10.0F));
		}
		tipsImage.setLayoutParams(params);
	}

	private void setupPager() {
		// A new list and adapter on each call, so the pager shows pages for the current category
		// set only.
		fragments = new ArrayList<Fragment>();
		int size = categories.size();
		for (int i = 0; i < size; i++) {
			Bundle data = new Bundle();
			Log.e("tag==init==fragment", categories.get(i).getAmoyCategoryId() + "    " + categories.get(i).getAmoyCategoryName());
			data.putString("CATEGORY_ID", categories.get(i).getAmoyCategoryId());
			CategoryFragment newsFragment = new CategoryFragment();
			newsFragment.setArguments(data);
			fragments.add(newsFragment);
		}
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
		// Only the immediate neighbours of the current page are kept alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(tabAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Stored record first, BaiduInfoStore as fallback; a DbException skips applyCategoryIds and
	 * leaves selectedIds unchanged.
	 */
	private void loadCategoryIds() {
		try {
			UserInfo userInfo = getDbUtils(this).findFirst(UserInfo.class);
			String ids;
			if (userInfo != null) {
				ids = userInfo.getCatid();
			} else {
				ids = getCategoryHelper().getCategoryIds(this);
			}
			applyCategoryIds(ids);
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
	}

}
