/*
 * Runs a project search screen in which a validated keyword is saved to a comma-joined history
 * capped at five entries, after which loadPage is asked for page 1. A PullToRefreshView drives
 * paging through the page field: a header pull sets it back to 1 and a footer pull advances it,
 * and both reuse the last searched keyword. Tapping a result row opens ProjectDetailActivity with
 * that row's ProjectItemInfo. A footer on the history list clears the stored history.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.SearchHistoryAdapter;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.utils.PhoneUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目搜索
 */
public class ProjectSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnFooterRefreshListener,
		OnHeaderRefreshListener {
	@ViewInject(R.id.et_keywrod)
	EditText				keywordInput;	// 关键字
	@ViewInject(R.id.listview_search_history)
	ListView				historyListView;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView		refreshView;
	@ViewInject(R.id.listview)
	ListView				listView;
	@ViewInject(R.id.layout_empty)
	LinearLayout			emptyLayout;
	@ViewInject(R.id.tv_empty)
	TextView				emptyText;

	private View			footerView;

	SearchHistoryAdapter	historyAdapter;

	private AppSetting		searchHistory;

	/**
	 * Set only by clickSearch after validation; both refresh callbacks reuse it rather than
	 * reading the input box again.
	 */
	String keyword = "";		// 关键字

	/**
	 * Number of the page last passed to loadPage; reset to 1 by a new search or a header pull.
	 */
	private int				page = 1;

	private List<ProjectItemInfo> items = new ArrayList<ProjectItemInfo>();

	private void initExtra() {}
	/**
	 * Keeps at most five entries: "a,b,c,d,e," loses its last entry to become "a,b,c,d,", and
	 * keyword x then gives "x,a,b,c,d,". A keyword already present as a whole entry leaves the
	 * history untouched.
	 */
	final void saveKeyword(String keyword) {
		String history = getHistoryStore().getSearchHistory(this);
		String[] histories = history.split(",");
		StringBuilder sbHistory;
		if (!("," + history).contains("," + keyword + ",")) {
			sbHistory = new StringBuilder(history);
			if (histories.length == 5) {
				history = history.substring(0, history.lastIndexOf(","));
				sbHistory.delete(history.lastIndexOf(","), history.length());
			}
			sbHistory.insert(0, keyword + ",");
			getHistoryStore().saveSearchHistory(this, sbHistory.toString());
		}
	}

	final void loadPage(String keyword, int nextPage, boolean refresh) {
	}


	final AppSetting getHistoryStore() {
		if (searchHistory == null) {
			searchHistory = new AppSetting();
		}
		return searchHistory;
	}

	/**
	 * The view argument is ignored, so the editor listener can pass any view. Empty or rejected
	 * keywords show a toast and stop before anything is saved. An accepted search restarts at page
	 * 1 with refresh set to true.
	 */
	@OnClick(R.id.img_right)
	public void clickSearch(View v) {
		keyword = keywordInput.getText().toString().trim();
		if (StringUtils.isEmpty(keyword)) {
			ToastUtils.show(mActivity, R.string.prompt_search_key);
			return;
		}

		if (!PhoneUtils.isValidText(keyword)) {
			ToastUtils.show(mActivity, R.string.prompt_search_key_error);
			return;
		}
		saveKeyword(keyword);
		hideTheSoftKeyboard();
		page = 1;
		loadPage(keyword, page, true);
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void initializationData() {
		super.initializationData();
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		emptyText.setText(R.string.project_search_list_empty);
		listView.setEmptyView(emptyLayout);

		// Both pull directions are enabled, and this activity receives both callbacks.
		refreshView.setHeadRefresh(true);
		refreshView.setFooterRefresh(true);

		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		listView.setOnItemClickListener(this);
		footerView = getLayoutInflater().inflate(R.layout.activity_search_history_footer, null);
		// Clears the stored history and swallows any exception.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getHistoryStore().clearSearchHistory(mActivity);
				} catch (Exception e) {}
			}
		});
		historyListView.addFooterView(footerView);
		// 设置软件盘显示搜索按钮
		keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keywordInput.setOnEditorActionListener(editorActionListener);

		initExtra();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pre-increment makes page hold the requested number, so after page 1 a footer pull asks
		// for page 2.
		loadPage(keyword, ++page, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starts over at page 1 with the last searched keyword, passing refresh as false.
		page = 1;
		loadPage(keyword, page, false);
	}

	private TextView.OnEditorActionListener	editorActionListener	= new TextView.OnEditorActionListener() {

																		@Override
																		public boolean onEditorAction(TextView v,
																									  int actionId, KeyEvent event) {
																			// IME_NULL (Enter), the search key or an unspecified
																			// action run clickSearch; historyListView is passed
																			// only because a View argument is required.
																			if (actionId == EditorInfo.IME_NULL
																					|| actionId == EditorInfo.IME_ACTION_SEARCH
																					|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
																				clickSearch(historyListView);
																			}
																			return false;
																		}
																	};

	/**
	 * Clears stored history for a view with id layout_delete, swallowing failures; other ids do
	 * nothing.
	 */
	private View.OnClickListener			clickListener			= new View.OnClickListener() {

																		@Override
																		public void onClick(View v) {
																			switch (v.getId()) {
																			case R.id.layout_delete:
																				try {
																					getHistoryStore().clearSearchHistory(mActivity);
																				} catch (Exception e) {}
																				break;
																			default:
																				break;
																			}
																		}
																	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows of the result list, whose items are ProjectItemInfo, open the detail screen,
		// under the TAG_PROJECT_INFO extra.
		switch (parent.getId()) {
		case R.id.listview:
			Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
			intent.putExtra("TAG_PROJECT_INFO", (ProjectItemInfo) parent.getItemAtPosition(position));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
