/*
 * Builds the recommended-for-me screen as a sliding tab strip with one CategoryProjectFragment for
 * each category the user picked. The picked ids come from the first stored UserInfo record, or
 * from BaiduInfoStore when there is no record. They are matched against two parallel resource
 * arrays of names and ids. A fixed leading tab with an empty id always comes first, and an OK
 * result from InterestActivity rebuilds every tab through loadData.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.BaiduInfoStore;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.CategoryProjectFragment;
import com.cyrodor.chuangyebao.ui.me.InterestActivity;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendedForMeActivity1 extends BaseActivity {

	@ViewInject(R.id.top_title)
	TextView topTitle;

	@ViewInject(R.id.img_share)
	ImageView shareButton;

	@ViewInject(R.id.mAbSlidingTabView)
	AbSlidingTabView slidingTabView;

	/**
	 * Created lazily by getCategoryHelper and only used when no UserInfo record exists.
	 */
	private BaiduInfoStore categoryHelper;

	@Override
	public void setupLayout() {
		setContentView(R.layout.activity_recommended_for_me1);
	}

	@Override
	public void loadData() {
		super.loadData();
		// Old tabs and the three lists are cleared so that a second call, after InterestActivity
		// returns, rebuilds from scratch instead of appending.
		slidingTabView.removeAllTabs();
		loadCategories();
		categories.clear();
		tabTitles.clear();
		fragments.clear();
		String[] names = getResources().getStringArray(R.array.amoy_classify_names);
		String[] ids = getResources().getStringArray(R.array.amoy_classify_ids);
		// The names array sets the bound, so the ids array must be at least as long or ids[i]
		// throws.
		int length = names.length;
		for (int i = 0; i < length; i++) {
			// Tabs follow the resource-array order, not the order of the stored string. Ids
			// missing from the array are dropped, and a repeated id still yields one tab; e.g.
			// stored "7,3,3" gives two tabs in array order.
			if (selectedIds.contains(ids[i])) {
				Log.e("tag==id==text", ids[i] + "   " + names[i]);
				categories.add(new AmoyCategoryInfo(names[i], ids[i]));
			}
		}
		// Inserted at index 0 after filtering, so it is always first and present even when nothing
		// matched; its empty id is passed to its fragment like any other.
		categories.add(0, new AmoyCategoryInfo("加盟精选", ""));
		int size = categories.size();
		for (int i = 0; i < size; i++) {
			tabTitles.add(categories.get(i).getAmoyCategoryName());

			Bundle bundle = new Bundle();
			bundle.putString("CATEGORY_ID", categories.get(i).getAmoyCategoryId());
			// Every fragment gets the total tab count, e.g. 3 when two picked categories matched
			// plus the leading tab.
			bundle.putInt("CATEGORY_SIZE", size);

			CategoryProjectFragment fragment = new CategoryProjectFragment();
			fragment.setArguments(bundle);

			fragments.add(fragment);
		}
		slidingTabView.addItemViews(tabTitles, fragments);
	}

	@Override
	public void initViews() {
		super.initViews();
		topTitle.setText(R.string.recommended_for_me);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.icon_search);
		slidingTabView.setTabTextColor(0xff000000);
		slidingTabView.setTabSelectColor(0xffff0000);
		slidingTabView.mTabLayout.setEnabled(true);
		slidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		// Keeps up to four pages on each side of the current one alive instead of recreating them
		// on swipe.
		slidingTabView.getViewPager().setOffscreenPageLimit(4);
	}

	@OnClick({ R.id.recommended_for_me_add_btn, R.id.img_share })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.recommended_for_me_add_btn:
			// Request code 1 is the one onActivityResult checks before reloading.
			startActivityForResult(new Intent(context, InterestActivity.class), 1);
			break;
		case R.id.img_share:
			startActivity(new Intent(context, ProjectSearchActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			loadData();
		}
	}

	/**
	 * Fields declared below the methods are still initialized at construction, before any
	 * lifecycle callback reads them.
	 */
	private List<String> selectedIds = new ArrayList<String>(); // 用户选择类目
	private List<AmoyCategoryInfo> categories = new ArrayList<AmoyCategoryInfo>();
	private List<String> tabTitles = new ArrayList<String>();
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private void loadCategories() {
		try {
			UserInfo userInfo = getDbUtils(this).findFirst(UserInfo.class);
			String ids;
			if (userInfo != null) {
				ids = userInfo.getCatid();
			} else {
				ids = this.getCategoryHelper().getCategoryIds(this);
			}
			applyCategoryIds(ids);
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
	}

	private void applyCategoryIds(String ids) {
		selectedIds.clear();
		if (!StringUtils.isEmpty(ids)) {
			// Splits on commas without trimming, so "3, 7" yields " 7", which matches no resource
			// id. When StringUtils.isEmpty reports the string empty, the list stays cleared and
			// only the leading tab appears.
			List<String> list = Arrays.asList(ids.split(","));
			selectedIds = new ArrayList<String>(list);
		}
	}

	private BaiduInfoStore getCategoryHelper() {
		if (categoryHelper == null) {
			categoryHelper = new BaiduInfoStore();
		}
		return categoryHelper;
	}
}
