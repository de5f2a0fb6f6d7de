/*
 * Shows results for one keyword in five sliding tabs, one fragment per result kind, each fragment
 * created with a fixed number and the keyword from the "keywords" extra. The isClass extra picks
 * the layout. When it is true, setupTabsFromTab2 runs from initializationLayout with the article
 * tab first. Otherwise setupTabsDefault runs from initializationData with the project tab first. A
 * new search from the input box saves the keyword to the shared comma-joined history and calls
 * doSearch only on the current page's fragment, mapping page index to fragment by the same isClass
 * rule.
 */
package com.cyrodor.chuangyebao.ui;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.ui.fragment.SearchArticleFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchQiYeFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchUserFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchWendaFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchXiangMuFragment;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果
 */
public class KeyWordSearchResultActivity extends BaseActivity {
	@ViewInject(R.id.mAbSlidingTabView)
	AbSlidingTabView tabView;

	@ViewInject(R.id.et_keywrod)
	EditText         keywordInput;	// 关键字

	/**
	 * Set by whichever setupTabs method runs; performSearch calls doSearch on the one for the
	 * current page.
	 */
	private SearchArticleFragment articleFragment;
	private SearchXiangMuFragment projectFragment;
	private SearchWendaFragment qaFragment;
	private SearchQiYeFragment companyFragment;
	private SearchUserFragment userFragment;

	private AppSetting searchHistory;

	/**
	 * Decides both which tab layout is built and how performSearch maps a page index to a
	 * fragment.
	 */
	private Boolean	isClass;

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_keyword_search_result);
	}

	@Override
	public void initializationLayout() {
		// The keyword only fills the input box; the setupTabs methods read it back from there,
		// trimmed, for each fragment.
		String keyword = getIntent().getExtras().getString("keywords");

		try {
			isClass = getIntent().getExtras().getBoolean("isClass", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		keywordInput.setText(keyword);

		// 设置软件盘显示搜索按钮
		keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter (IME_NULL, equal to IME_ACTION_UNSPECIFIED) or the search key re-runs the
				// search in place; returning false keeps the default handling.
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					performSearch();
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
				}
				return false;
			}
		});

		// Brown tab text with red for the selected tab on a white bar, plus a drawable to the
		// right of each tab.
		tabView.setTabTextColor(getResources().getColor(R.color.brown_text));
		tabView.setTabSelectColor(Color.RED);
		tabView.getViewPager().setEnabled(true);
		tabView.setTabBackgroundResource(R.drawable.tab_bg);
		tabView.setTabRightBackgroundResource(getResources().getDrawable(R.drawable.my_line_v));
		tabView.setTabLayoutBackgroundResource(R.color.white);

		// Tabs are built in exactly one place: here when isClass is true, and in
		// initializationData otherwise.
		if (isClass) {
			setupTabsFromTab2();
		}

	}

	@Override
	public void initializationData() {
		if (!isClass) {
			setupTabsDefault();
		}
	}

	/**
	 * Creates each fragment by matching the titles in search_tab against title strings, then adds
	 * them by position: 0 project, 1 article, 2 qaFragment, 3 companyFragment, 4 userFragment.
	 * search_tab therefore needs at least five titles in that order, and a title that matches no
	 * string leaves its fragment field null.
	 */
	private void setupTabsDefault() {
		List<String> tabs = Arrays.asList(getResources().getStringArray(R.array.search_tab));
		int len = tabs.size();
		for (int i = 0; i < len; i++) {
			if (tabs.get(i).equals(getString(R.string.search_xiangmu))) {
				projectFragment = SearchXiangMuFragment.newInstance(1,
						keywordInput.getText().toString().trim());
			} else if (tabs.get(i).equals(getString(R.string.search_article))) {
				articleFragment = SearchArticleFragment.newInstance(2,
						keywordInput.getText().toString().trim());
			} else if (tabs.get(i).equals(getString(R.string.search_wenda))) {
				qaFragment = SearchWendaFragment.newInstance(3,
						keywordInput.getText().toString().trim());
			} else if (tabs.get(i).equals(getString(R.string.search_qiye))) {
				companyFragment = SearchQiYeFragment.newInstance(4,
						keywordInput.getText().toString().trim());
			} else if (tabs.get(i).equals(getString(R.string.search_user))) {
				userFragment = SearchUserFragment.newInstance(5,
						keywordInput.getText().toString().trim());
			}

		}

		tabView.addItemView(tabs.get(0), projectFragment);
		tabView.addItemView(tabs.get(1), articleFragment);
		tabView.addItemView(tabs.get(2), qaFragment);
		tabView.addItemView(tabs.get(3), companyFragment);
		tabView.addItemView(tabs.get(4), userFragment);
	}


	/**
	 * Same matching over search_tab2, but the positional adds put articleFragment at 0 and
	 * projectFragment at 1. The numbers given to newInstance stay with the fragment, not with the
	 * tab index.
	 */
	private void setupTabsFromTab2() {
		List<String> tabs = Arrays.asList(getResources().getStringArray(R.array.search_tab2));
		int len = tabs.size();
		for (int i = 0; i < len; i++) {
			if (tabs.get(i).equals(getString(R.string.search_article))) {
				articleFragment = SearchArticleFragment.newInstance(2,
						keywordInput.getText().toString().trim());
			} else if (tabs.get(i).equals(getString(R.string.search_xiangmu))) {
				projectFragment = SearchXiangMuFragment.newInstance(1,
						keywordInput.getText().toString().trim());
			} else if (tabs.get(i).equals(getString(R.string.search_wenda))) {
				qaFragment = SearchWendaFragment.newInstance(3,
						keywordInput.getText().toString().trim());

			} else if (tabs.get(i).equals(getString(R.string.search_qiye))) {
				companyFragment = SearchQiYeFragment.newInstance(4,
						keywordInput.getText().toString().trim());

			} else if (tabs.get(i).equals(getString(R.string.search_user))) {
				userFragment = SearchUserFragment.newInstance(5,
						keywordInput.getText().toString().trim());

			}
		}

		tabView.addItemView(tabs.get(0), articleFragment);
		tabView.addItemView(tabs.get(1), projectFragment);
		tabView.addItemView(tabs.get(2), qaFragment);
		tabView.addItemView(tabs.get(3), companyFragment);
		tabView.addItemView(tabs.get(4), userFragment);

	}

	@OnClick(R.id.img_right)
	public void imgSearch(View v) {
		performSearch();
	}

	/**
	 * Saves the keyword with no empty or validity check, then searches only the visible page. With
	 * isClass true, page 0 goes to articleFragment and page 1 to projectFragment; with it false
	 * these are swapped, and pages 2 to 4 map the same either way.
	 */
	final boolean performSearch() {
		hideTheSoftKeyboard();

		String keyword = keywordInput.getText().toString().trim();

		saveKeyword(keyword);
		switch (tabView.getViewPager().getCurrentItem()) {
			case 0:
				if (isClass) {
					articleFragment.doSearch(keyword);
				} else {
					projectFragment.doSearch(keyword);
				}
				break;
			case 1:
				if (isClass) {
					projectFragment.doSearch(keyword);
				} else {
					articleFragment.doSearch(keyword);
				}
				break;
			case 2:
				qaFragment.doSearch(keyword);
				break;
			case 3:
				companyFragment.doSearch(keyword);
				break;
			case 4:
				userFragment.doSearch(keyword);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Same comma-joined, newest-first format with a 50-entry cap as the entry screens, which
	 * reload it on resume.
	 */
	private void saveKeyword(String keyword) {
		String history = getHistoryStore().getSearchHistory(this);
		String[] histories = history.split(",");
		StringBuilder sbHistory;
		if (!("," + history).contains("," + keyword + ",")) {
			sbHistory = new StringBuilder(history);
			if (histories.length == 50) {
				history = history.substring(0, history.lastIndexOf(","));
				sbHistory.delete(history.lastIndexOf(","), history.length());
			}
			sbHistory.insert(0, keyword + ",");
			getHistoryStore().saveSearchHistory(this, sbHistory.toString());
		}
	}

	private AppSetting getHistoryStore() {
		if (searchHistory == null) {
			searchHistory = new AppSetting();
		}
		return searchHistory;
	}
}
