/*
 * Shows the mentors screen as two swipeable pages, a hot list and a new list, under a pair of tabs
 * with a sliding cursor image. initializationLayout calls initPageView, which sets the tab
 * colours, places the cursor, wires the tab clicks and attaches the pager. Tab indexes 0 and 1
 * match the hot and new fragments in that order. The page-change and tab-click listeners are given
 * this activity, and currentIndex, cursorOffset and cursorWidth hold the state for moving the
 * cursor.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.ExpertHotFragment;
import com.cyrodor.chuangyebao.ui.fragment.ExpertNewFragment;

import java.util.ArrayList;
import java.util.List;

public class ExpertActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.tv_hot)
	TextView hotTab;
	@ViewInject(R.id.tv_new)
	TextView newTab;
	@ViewInject(R.id.layout_new)
	LinearLayout newLayout;
	@ViewInject(R.id.layout_hot)
	LinearLayout hotLayout;

	public Activity activity;
	ViewPager viewPager;// 页卡内容
	ImageView cursor;// 动画图片

	private List<Fragment> fragments;// Tab页面列表

	/**
	 * Width in pixels of the tab_selected_holo bitmap, found by decoding the drawable once.
	 */
	int cursorWidth;// 动画图片宽度
	int selectedColor;// tab选中时的颜色
	int normalColor;// tab正常的颜色

	/**
	 * Left margin that centres the cursor inside one tab's half of the screen; for example, a 1080
	 * px screen and a 200 px cursor give (540 - 200) / 2 = 170.
	 */
	int cursorOffset = 0;

	/**
	 * Index of the selected page; it starts at 0 to match setCurrentItem(0) and the hot tab being
	 * painted as selected.
	 */
	int currentIndex = 0;

	private void initPageView() {
		titleView.setText("创业导师");

		selectedColor = getResources().getColor(R.color.red);
		normalColor = getResources().getColor(R.color.brown_text);

		// The colours are read before initTabs because initTabs paints the tabs with them.
		initCursor();
		initTabs();
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new ExpertHotFragment());
		fragments.add(new ExpertNewFragment());
		viewPager.setAdapter(new ExpertPagerAdapter(this,
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	private void initTabs() {
		hotTab.setTextColor(selectedColor);
		newTab.setTextColor(normalColor);

		// The index given here must match the fragment's position in the list built by
		// initViewPager.
		hotLayout.setOnClickListener(new TabClickListener(this, 0));
		newLayout.setOnClickListener(new TabClickListener(this, 1));
	}

	/**
	 * 初始化图片的位移像素
	 */
	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.cursor);
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected_holo).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		cursorOffset = (screenWidth / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	@OnClick({ R.id.img_back })
	public void clickBtnBack(View v) {
		finish();
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		activity = this;
		initPageView();
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.find_expert);
	}
}
