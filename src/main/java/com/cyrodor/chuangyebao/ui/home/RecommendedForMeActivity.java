/*
 * Recommends projects by the user's chosen categories. initData loads the saved category ids (from
 * the stored user if there is one, otherwise from BaiduInfoStore), keeps the matching categories
 * from the resource arrays as tabs behind one fixed first tab, and loads page 1. loadProjects
 * posts "project.formeshard" for a category and page, and RecommendedProjectsCallback handles the
 * reply. Returning from InterestActivity with RESULT_OK reruns initData, so the tabs reflect the
 * new choice. onResume and onStop show and release a tips image that depends on the tab count.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.core.BaiduInfoStore;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.me.InterestActivity;
import com.cyrodor.chuangyebao.utils.DensityUtils;
import com.cyrodor.chuangyebao.utils.ImageUtils;
import com.cyrodor.chuangyebao.utils.ScreenUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendedForMeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnHeaderRefreshListener,
		OnFooterRefreshListener {

	@ViewInject(R.id.top_title)
	TextView titleView;

	@ViewInject(R.id.img_share)
	ImageView shareButton;

	@ViewInject(R.id.mAbSlidingTabView)
	AbSlidingTabView2 categoryTabView;

	@ViewInject(R.id.recommended_for_me_tips)
	ImageView tipsImage;

	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView refreshView;

	@ViewInject(R.id.listview)
	ListView resultList;

	ProjectListAdapter projectAdapter;

	private BaiduInfoStore helperStore;

	/**
	 * Id of the category whose projects are listed. initData resets it to the fixed first tab's
	 * id, and both refresh handlers reuse it.
	 */
	String categoryId = "";

	/**
	 * Ids taken from a comma-separated string, e.g. "3,7" gives ["3","7"]. initData keeps only the
	 * categories whose resource id is in this list.
	 */
	private List<String> selectedCategoryIds = new ArrayList<String>();
	private List<AmoyCategoryInfo> categories = new ArrayList<AmoyCategoryInfo>();

	int page = 1;
	List<ProjectItemInfo> projects = new ArrayList<ProjectItemInfo>();

	private View.OnClickListener tabClickListener = new TabClickListener(this);

	/**
	 * A stored UserInfo row takes priority, and the helper store is read only when there is none.
	 * On a DbException the trace is printed and the id list is left as it was.
	 */
	private void loadUserCategories() {
		try {
			UserInfo ui = getDbUtils(this).findFirst(UserInfo.class);

			parseCategoryIds(null != ui ? ui.getCatid() : getHelperStore()
					.getCategoryIds(this));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tab child gets the same listener, so it has to be rebound after every rebuild of the
	 * tabs.
	 */
	private void bindTabClicks(LinearLayout tabLayout) {
		for (int i = 0, count = tabLayout.getChildCount(); i < count; i++) {
			tabLayout.getChildAt(i).setOnClickListener(tabClickListener);
		}
	}

	// entry point for the callback and listener classes of this package
	static void loadProjects(RecommendedForMeActivity activity, boolean showLoading, String categoryId, int page) {
		activity.loadProjects(showLoading, categoryId, page);
	}

	/**
	 * The list is cleared first, so empty input leaves no ids. Arrays.asList is fixed-size, and
	 * copying it into an ArrayList gives a list that can grow; the copy replaces the field.
	 */
	private void parseCategoryIds(String idText) {
		selectedCategoryIds.clear();
		if (!StringUtils.isEmpty(idText)) {
			// list (size fixed)
			List<String> temp = Arrays.asList(idText.split(","));
			// convert to ArrayList
			selectedCategoryIds = new ArrayList<String>(temp);
		}
	}

	private void setupTabs(List<AmoyCategoryInfo> categories) {
		// Old tabs are removed first, since initData can run again after InterestActivity returns.
		categoryTabView.clearTabs();
		categoryTabView.addTabs(categories);
		bindTabClicks(categoryTabView.tabLayout);
	}

	/**
	 * As in the search screen, showLoading is false for pull refreshes. The page and flag are
	 * passed to the callback.
	 */
	private void loadProjects(boolean showLoading, String categoryId, int page) {
		if (showLoading) {
			setLoadingVisibility(View.VISIBLE);
			setErrorVisibility(View.GONE);
		}
		ApiRequest r = new ApiRequest("project.formeshard");
		r.addParam("method", r.getMethod());
		r.addParam("categoryid", categoryId);
		r.addParam("page", String.valueOf(page));
		super.sendRequest(r, new RecommendedProjectsCallback(this, page,
				showLoading));
	}

	private BaiduInfoStore getHelperStore() {
		if (helperStore == null) {
			helperStore = new BaiduInfoStore();
		}
		return helperStore;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The counter is raised before the request, so the request asks for the next page of the
		// current category.
		page += 1;
		loadProjects(false, categoryId, page);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadProjects(false, categoryId, 1);
	}

	/**
	 * Below two tabs (only the fixed one) the tips image gets a tenth of the screen width, e.g.
	 * 108 px on a 1080-px-wide screen. Otherwise it is a 10 dp strip.
	 */
	private void updateTipsHeight(int tabSize) {
		LinearLayout.LayoutParams params;
		if (tabSize < 2) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.getScreenWidth(context) / 10);
		} else {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dpToPx(context, 10.0F));
		}
		tipsImage.setLayoutParams(params);
	}

	/**
	 * The share image is changed to a search icon in initView, so tapping it opens the search
	 * screen. The add button opens InterestActivity with request code 1, which onActivityResult
	 * checks.
	 */
	@OnClick({ R.id.recommended_for_me_add_btn, R.id.img_share })
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.recommended_for_me_add_btn:
			startActivityForResult(
					new Intent(context, InterestActivity.class), 1);
			break;

		case R.id.img_share:
			startActivity(new Intent(context, ProjectSearchActivity.class));
			break;
		}

	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.activity_recommended_for_me);
	}

	@Override
	public void initData() {
		super.initData();
		loadUserCategories();

		// The list is cleared because initData also runs again from onActivityResult; without
		// this, tabs would pile up.
		categories.clear();
		String[] titleArray = getResources().getStringArray(
				R.array.amoy_classify_names);
		String[] categoryIdArray = getResources().getStringArray(
				R.array.amoy_classify_ids);
		// Tabs follow the order of the resource arrays, not the order of the saved ids, and saved
		// ids missing from the resources are dropped.
		for (int i = 0; i < titleArray.length; i++) {
			if (selectedCategoryIds.contains(categoryIdArray[i])) {
				categories.add(new AmoyCategoryInfo(titleArray[i],
						categoryIdArray[i]));
			}
		}
		// The fixed tab is always first, so the tab count is at least one. Its empty id is the
		// same value categoryId is reset to below.
		categories.add(0, new AmoyCategoryInfo("加盟精选", ""));
		setupTabs(categories);
		categoryId = "";
		page = 1;
		loadProjects(true, categoryId, 1);
	}

	@Override
	public void initView() {
		super.initView();
		titleView.setText(R.string.recommended_for_me);

		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.icon_search);

		categoryTabView.setTabTextColor(Color.BLACK);
		categoryTabView.setTabSelectColor(Color.RED);
		categoryTabView.setTabBackgroundResource(R.drawable.tab_bg);

		refreshView.setHeadRefresh(true);
		refreshView.setFooterRefresh(true);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		resultList.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return with request code 1, from the add button, rebuilds the tabs and
		// reloads the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				initData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, ProjectDetailActivity.class);
		intent.putExtra("TAG_PROJECT_INFO",
				(ProjectItemInfo) parent.getItemAtPosition(position));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tab count includes the fixed tab, so under two means no saved category matched. Only
		// then is the tips bitmap loaded.
		updateTipsHeight(categories.size());
		if (categories.size() < 2) {
			tipsImage.setImageBitmap(ImageUtils.readBitmap(context,
					R.drawable.recommended_for_me_tips_icon));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The bitmap is dropped while the activity is not visible, and onResume loads it again
		// when it is still needed.
		tipsImage.setImageBitmap(null);
	}

}
