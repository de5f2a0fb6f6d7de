/*
 * Runs the keyword search entry screen: it lists past searches, checks a typed keyword, records it
 * and opens KeyWordSearchResultActivity. Search history is one comma-joined string, read and
 * written through a lazily created AppSetting. saveKeyword prepends new keywords, and
 * refreshHistory rebuilds the list adapter from that string during layout setup and on every
 * resume. A typed search goes performSearch, then saveKeyword, then startResultActivity, while a
 * tapped history entry skips saving and goes straight to startResultActivity. The isClass flag
 * read from the launching intent is passed on to the result screen only when true, and the result
 * screen uses it to pick its tab layout.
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
public class KeyWordSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Cancel text; initializationData makes it close the screen with the theme's close animation.
	 */
	@ViewInject(R.id.tv_key_cancel)
	TextView		cancelButton; // 搜索取消
	@ViewInject(R.id.et_keywrod)
	EditText		keywordInput; // 关键字
	/**
	 * Rows are plain String entries; emptyView is registered as its empty view, and a
	 * clear-history footer is added in initializationLayout.
	 */
	@ViewInject(R.id.listview_search_history)
	ListView		historyListView;
	@ViewInject(R.id.empty_view)
	TextView		emptyView;

	/**
	 * Theme close animation ids filled by initAnimationStyles; each is 0 when the theme defines
	 * none, and overridePendingTransition takes 0 as no animation.
	 */
	protected int	closeEnterAnimRes, closeExitAnimRes;
	/**
	 * Stays null until getHistoryStore creates it, so callers go through that method.
	 */
	private AppSetting searchHistory;
	SearchHistoryAdapter historyAdapter;
	private View	footerView;
	/**
	 * Starts empty rather than null so the equals call in onHistoryClick has a receiver.
	 */
	String			keyword			= "";

	/**
	 * Boxed Boolean set to false here, so it keeps false when reading the extra fails in
	 * initializationLayout.
	 */
	private Boolean	isClass			= false;

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_keyword_search);
	}

	/**
	 * Two-step lookup: the theme's windowAnimationStyle yields a style id, and that style is then
	 * queried for the close enter and exit animations. Each TypedArray is recycled straight after
	 * use, as the platform requires for these pooled arrays.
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
	 * The result screen reads isClass with a default of false, so leaving the extra out when the
	 * flag is false has the same effect as sending false.
	 */
	final void startResultActivity(String keyword) {
		hideTheSoftKeyboard();
		Intent intent = new Intent(KeyWordSearchActivity.this, KeyWordSearchResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("keywords", keyword);
		if (isClass) {
			bundle.putBoolean("isClass", true);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * History is one comma-joined string, newest first, with each entry followed by a comma and at
	 * most 50 entries. A keyword that already appears as a whole entry in the string is neither
	 * saved again nor moved to the front.
	 */
	private void saveKeyword(String keyword) {
		String history = getHistoryStore().getSearchHistory(this);
		String[] histories = history.split(",");
		StringBuilder sbHistory;
		// Both sides are padded with commas so only whole entries match: with history "ab,cd," the
		// keyword "cd" is found in ",ab,cd," but "b" is not.
		if (!("," + history).contains("," + keyword + ",")) {
			sbHistory = new StringBuilder(history);
			// split drops trailing empty strings, so the length is the entry count. For
			// "k1,...,k50," the substring loses the final comma, its last comma marks where ",k50"
			// begins, and deleting that range from the builder leaves "k1,...,k49," before the new
			// keyword goes in front.
			if (histories.length == 50) {
				history = history.substring(0, history.lastIndexOf(","));
				sbHistory.delete(history.lastIndexOf(","), history.length());
			}
			sbHistory.insert(0, keyword + ",");
			getHistoryStore().saveSearchHistory(this, sbHistory.toString());
		}
	}

	/**
	 * Builds a new adapter from the stored string each time. A non-empty string is copied into an
	 * ArrayList, which, unlike the fixed-size view from Arrays.asList, can grow and shrink. It is
	 * then shown with the staggered enter animation. An empty string gets an empty adapter
	 * instead.
	 */
	private void refreshHistory() {
		String history = getHistoryStore().getSearchHistory(this);
		if (!StringUtils.isEmpty(history)) {
			String[] histories = history.split(",");
			List<String> list = new ArrayList<String>(Arrays.asList(histories));
			historyAdapter = new SearchHistoryAdapter(KeyWordSearchActivity.this, list, 1);
			historyListView.setAdapter(historyAdapter);
			historyListView.setLayoutAnimation(createEnterAnimation());
			historyAdapter.notifyDataSetChanged();
		} else {
			historyAdapter = new SearchHistoryAdapter(mActivity, new ArrayList<String>(), 1);
			historyListView.setAdapter(historyAdapter);
		}
	}

	/**
	 * No saveKeyword call, so a tapped entry keeps its place in the history; keyword is still
	 * updated to the tapped value.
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
	 * Each row fades in over 300 ms while sliding in from one row width to the left over 500 ms.
	 * The 0.1 delay is a fraction of the set's duration, which is that of its longest child, so
	 * each row starts about 50 ms after the previous one.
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
	 * Rows fade and slide out to the left, last row first because of ORDER_REVERSE; setFillAfter
	 * keeps them in their end state instead of snapping back.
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

		// The listener sits on the 500 ms slide, the longer of the two parts, so finishing waits
		// for the slide to end.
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
	 * Stores the trimmed input in keyword. An empty string or one rejected by
	 * PhoneUtils.isValidText shows a toast and returns false. Only a keyword that passes both
	 * checks is saved and searched, returning true.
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

		// getExtras returns null when the intent has no extras; the catch then leaves isClass at
		// false.
		try {
			isClass = getIntent().getExtras().getBoolean("isClass", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		historyListView.setEmptyView(emptyView);
		historyListView.setOnItemClickListener(this);
		// Any touch on the list hides the keyboard; returning false lets the list still scroll and
		// take item clicks.
		historyListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideTheSoftKeyboard();
				return false;
			}
		});

		// Tapping the footer clears the stored history and rebuilds the list; an exception from
		// either step is swallowed.
		footerView = getLayoutInflater().inflate(R.layout.activity_search_history_footer, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getHistoryStore().clearSearchHistory(KeyWordSearchActivity.this);
					refreshHistory();
				} catch (Exception e) {
				}
			}
		});
		// The footer goes in before refreshHistory sets the first adapter; older ListView versions
		// accept footers only before setAdapter.
		historyListView.addFooterView(footerView);

		// 设置软件盘显示搜索按钮
		keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The search key, Enter (IME_NULL) and unspecified actions all reach performSearch.
		keywordInput.setOnEditorActionListener(editorActionListener);

		refreshHistory();
	}

	@Override
	public void initializationData() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Uses the theme close ids read by initAnimationStyles, so this exit uses the
				// theme's own close transition.
				overridePendingTransition(closeEnterAnimRes, closeExitAnimRes);
			}
		});
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				performSearch();
			}
			else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				performSearch();
			}
			// Returning false leaves the editor's default handling of the action in place.
			return false;
		}
	};

	/**
	 * Clears history and rebuilds the list for a view with id layout_delete; other ids are
	 * ignored, and failures are swallowed.
	 */
	private View.OnClickListener	clickListener	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
															case R.id.layout_delete:
																try {
																	getHistoryStore().clearSearchHistory(KeyWordSearchActivity.this);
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
		// Reloading on each return picks up keywords that KeyWordSearchResultActivity saved
		// through the same AppSetting history calls.
		refreshHistory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatches on the clicked list's id: history rows hold Strings and start a search, while
		// rows of a list with id listview hold ProjectItemInfo and open ProjectDetailActivity
		// under TAG_PROJECT_INFO.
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
