/*
 * Runs a keyword search entry screen that shows past searches, validates a typed keyword, stores
 * it and opens KeyWordSearchResultActivity with only the "keywords" extra. History is one
 * comma-joined string, newest first, reached through a lazily created AppSetting. saveKeyword
 * writes it and refreshHistory turns it into a fresh list adapter at layout setup and again on
 * every resume. Typed searches pass through performSearch, which saves before navigating. Tapped
 * history entries call startResultActivity directly and leave the history order untouched.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索
 */
public class KeyWordSearchActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Cancel text; its listener, set in initializationData, closes the screen with the theme's
	 * close transition.
	 */
	@ViewInject(R.id.tv_key_cancel)
	TextView		cancelButton; // 搜索取消
	@ViewInject(R.id.et_keywrod)
	EditText		keywordInput; // 关键字
	/**
	 * Holds history Strings, with a clear-history footer and emptyView attached in
	 * initializationLayout.
	 */
	@ViewInject(R.id.listview_search_history)
	ListView		historyListView;
	@ViewInject(R.id.empty_view)
	TextView emptyView;

	/**
	 * Filled by initAnimationStyles; 0 means the theme gave no animation, which
	 * overridePendingTransition treats as none.
	 */
	protected int	closeEnterAnimRes, closeExitAnimRes;
	/**
	 * Created on first use by getHistoryStore, so read it only through that method.
	 */
	private AppSetting searchHistory;
	SearchHistoryAdapter historyAdapter;
	private View	footerView;
	/**
	 * Empty rather than null so onHistoryClick can call equals on it safely before any search.
	 */
	String			keyword			= "";

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_keyword_search);
	}

	/**
	 * Looks up windowAnimationStyle in the theme, then reads the two close animations from that
	 * style. The first TypedArray is recycled before the second is obtained, as required for these
	 * pooled arrays.
	 */
	private void initAnimationStyles() {
		// 获取activity切换动画
		TypedArray typedArray = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] {
				android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
		closeEnterAnimRes = typedArray.getResourceId(0, 0);
		closeExitAnimRes = typedArray.getResourceId(1, 0);
		typedArray.recycle();
	}

	/**
	 * Sends no isClass extra, so the result screen always falls back to its default of false and
	 * the default tab layout.
	 */
	final void startResultActivity(String keyword) {
		hideTheSoftKeyboard();
		Intent intent = new Intent(KeyWordSearchActivity2.this, KeyWordSearchResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("keywords", keyword);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void saveKeyword(String keyword) {
		String history = getHistoryStore().getSearchHistory(this);
		String[] histories = history.split(",");
		StringBuilder sbHistory;
		// Matching ",keyword," against the history with a leading comma added catches only whole
		// entries: ",ab,cd," contains ",cd," but not ",b,".
		if (!("," + history).contains("," + keyword + ",")) {
			sbHistory = new StringBuilder(history);
			// At 50 entries the oldest is dropped. For "k1,...,k50," the substring drops the final
			// comma, its last comma marks the start of ",k50", and deleting that span leaves
			// "k1,...,k49," so the inserted keyword brings the count back to 50.
			if (histories.length == 50) {
				history = history.substring(0, history.lastIndexOf(","));
				sbHistory.delete(history.lastIndexOf(","), history.length());
			}
			sbHistory.insert(0, keyword + ",");
			getHistoryStore().saveSearchHistory(this, sbHistory.toString());
		}
	}

	/**
	 * Builds a new adapter on every call. Stored entries are copied into a resizable ArrayList and
	 * shown with the staggered enter animation. An empty store gets an empty adapter, so the empty
	 * view can show.
	 */
	private void refreshHistory() {
		String history = getHistoryStore().getSearchHistory(this);
		if (!StringUtils.isEmpty(history)) {
			String[] histories = history.split(",");
			List<String> list = new ArrayList<String>(Arrays.asList(histories));
			historyAdapter = new SearchHistoryAdapter(KeyWordSearchActivity2.this, list, 1);
			historyListView.setAdapter(historyAdapter);
			historyListView.setLayoutAnimation(createEnterAnimation());
			historyAdapter.notifyDataSetChanged();
		} else {
			historyAdapter = new SearchHistoryAdapter(mActivity, new ArrayList<String>(), 1);
			historyListView.setAdapter(historyAdapter);
		}
	}

	/**
	 * Skips saveKeyword, so reusing an entry does not move it; keyword still ends up holding the
	 * tapped text.
	 */
	private void onHistoryClick(String keyword) {
		if (!this.keyword.equals(keyword)) {
			this.keyword = keyword;
		}
		startResultActivity(this.keyword);

	}

	final AppSetting getHistoryStore() {
		if (searchHistory == null) {
			searchHistory = new AppSetting();
		}
		return searchHistory;
	}

	/**
	 * Rows fade in over 300 ms and slide in from one width to the left over 500 ms. The 0.1 delay
	 * is relative to the set's 500 ms, so each row starts about 50 ms after the one before.
	 */
	private LayoutAnimationController createEnterAnimation() {
		AnimationSet animationSet = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		animationSet.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		animationSet.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0.1f);

		return controller;
	}

	/**
	 * Reverse of the enter effect, played from the last row up; setFillAfter keeps rows at their
	 * faded, shifted end state.
	 */
	final LayoutAnimationController createExitAnimation() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,	 0.0f,
				Animation.RELATIVE_TO_SELF,	-1.0f,
				Animation.RELATIVE_TO_SELF,	 0.0f,
				Animation.RELATIVE_TO_SELF,	 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		set.setFillAfter(true);

		// Attached to the 500 ms slide, so finish and the close transition come after the slide
		// has ended.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {				finish();
				overridePendingTransition(closeEnterAnimRes, closeExitAnimRes);
			}
		});

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
		return controller;
	}

	@OnClick(R.id.img_right)
	public void clickSearch(View v) {
		performSearch();
	}

	/**
	 * Trims the input into keyword and returns false with a toast if it is empty or
	 * PhoneUtils.isValidText rejects it. Otherwise it hides the keyboard, saves, opens the result
	 * screen and returns true.
	 */
	final boolean performSearch() {

		keyword = keywordInput.getText().toString().trim();
		if (StringUtils.isEmpty(keyword)) {
			ToastUtils.show(mActivity, R.string.prompt_search_key);
			return false;
		}

		if (!PhoneUtils.isValidText(keyword)) {
			ToastUtils.show(mActivity, R.string.prompt_search_key_error);
			return false;
		}

		hideTheSoftKeyboard();
		saveKeyword(keyword);
		startResultActivity(keyword);
		return true;
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		initAnimationStyles();

		historyListView.setEmptyView(emptyView);
		historyListView.setOnItemClickListener(this);
		// Touching the list hides the keyboard; returning false keeps scrolling and item clicks
		// working.
		historyListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideTheSoftKeyboard();
				return false;
			}
		});

		// Tapping the footer wipes the stored history and redraws the list, swallowing any
		// exception.
		footerView = getLayoutInflater().inflate(R.layout.activity_search_history_footer, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getHistoryStore().clearSearchHistory(KeyWordSearchActivity2.this);
					refreshHistory();
				} catch (Exception e) {
				}
			}
		});
		// Added before refreshHistory installs the first adapter, since older ListView versions
		// reject footers added after setAdapter.
		historyListView.addFooterView(footerView);

		// 设置软件盘显示搜索按钮
		keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Gives the keyboard a search key that leads to performSearch.
		keywordInput.setOnEditorActionListener(editorActionListener);

		refreshHistory();
	}

	@Override
	public void initializationData() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Exits with the theme's close animations read in initAnimationStyles.
				overridePendingTransition(closeEnterAnimRes, closeExitAnimRes);
			}
		});
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_NULL covers Enter from a hardware keyboard; it, the search action and an
			// unspecified action each trigger performSearch.
			if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				performSearch();
			} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				performSearch();
			}
			// Returning false leaves the editor's default handling in place.
			return false;
		}
	};

	/**
	 * Reacts only to a view with id layout_delete, clearing history and rebuilding the list, with
	 * failures swallowed.
	 */
	private View.OnClickListener	clickListener	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
															case R.id.layout_delete:
																try {
																	getHistoryStore().clearSearchHistory(KeyWordSearchActivity2.this);
																	refreshHistory();
																} catch (Exception e) {
																}
																break;
															default:
																break;
															}
														}
													};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading history on each resume shows keywords saved elsewhere through the same
		// AppSetting calls, such as from the result screen.
		refreshHistory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A history row yields its String and starts a search; a row from a list with id listview
		// yields a ProjectItemInfo that is opened in ProjectDetailActivity.
		switch (parent.getId()) {
		case R.id.listview_search_history:
			String keyword = (String) parent.getItemAtPosition(position);
			onHistoryClick(keyword);
			break;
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
