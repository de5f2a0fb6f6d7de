/*
 * Searches stories by keyword and keeps a short history of past keywords. A keyword typed into the
 * input or sent with the search button is validated, saved to the history store and sent as a
 * story.search request for page 1. Tapping a history entry reruns that keyword through
 * searchKeyword. Pull-down reloads page 1 and pull-up asks for the next page, with the shared page
 * field and stories list carrying state across responses. Tapping a result opens it in
 * WebActivity.
 */
package com.cyrodor.chuangyebao.ui.rising;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.StoryAdapter;
import com.cyrodor.chuangyebao.adapter.StringListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.BaiduInfoStore;
import com.cyrodor.chuangyebao.info.StoryInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.utils.InputValidator;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索Activity
 */
public class CircleSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnHeaderRefreshListener,OnFooterRefreshListener{

	@ViewInject(R.id.et_keywrod)EditText searchInput;
	@ViewInject(R.id.group_search)LinearLayout searchGroup;
	@ViewInject(R.id.layout_hot_search)LinearLayout hotSearchLayout;
	@ViewInject(R.id.listview_search_history)ListView historyList;
	@ViewInject(R.id.pull_refresh_view)PullToRefreshView pullRefreshView;
	@ViewInject(R.id.listview)ListView resultList;
	@ViewInject(R.id.empty_view)TextView emptyView;
	
	/**
	 * Footer row of the history list; clicking it wipes the stored history and reloads the now
	 * empty list.
	 */
	private View historyFooter;
	StringListAdapter historyAdapter;
	StoryAdapter storyAdapter;
	private BaiduInfoStore historyStore;
	
	/**
	 * Last searched keyword; searchKeyword compares against it to skip repeating a search, and
	 * both pull refreshes reuse it.
	 */
	String keyword = "";
	/**
	 * Page of the latest request; footer refresh increments it before sending, and a failed later
	 * page rolls it back.
	 */
	int page = 1;
	/**
	 * Backing list shared with storyAdapter, so appending here and then notifying is how results
	 * appear.
	 */
	List<StoryInfo> stories = new ArrayList<StoryInfo>();
	
	/**
	 * 加载并显示缓存的历史搜索
	 */
	private void loadSearchHistory(){
		// History is one comma-joined string, newest first with a trailing comma, such as "b,a,";
		// split drops the trailing empty entry.
		String key = getHistoryStore().getSearchHistory(this);
		if(!StringUtils.isEmpty(key)){
			historyAdapter = new StringListAdapter(this, new ArrayList<String>(Arrays.asList(key.split(","))), 3);
			historyList.setAdapter(historyAdapter);
			historyAdapter.notifyDataSetChanged();
		}else{
			historyAdapter = new StringListAdapter(this, new ArrayList<String>(), 3);
			historyList.setAdapter(historyAdapter);
		}
	}
	
	/**
	 * 保存已搜索的关键字
	 * @param k
	 */
	private void saveSearchHistory(String k){
		String key = getHistoryStore().getSearchHistory(this);
		String[] keys = key.split(",");
		
		// Prefixing a comma makes the check match whole entries only: for "ab,b," a search for "b"
		// finds ",b," but "a" does not match inside "ab".
		if(!(","+key).contains(","+k+",")){
			StringBuilder sb = new StringBuilder(key);
			
			// At five entries the oldest is cut before inserting, keeping at most five. Example:
			// "e,d,c,b,a," gives temp "e,d,c,b,a", the delete removes ",a", and inserting "f"
			// yields "f,e,d,c,b,".
			if(keys.length == 5){
				String temp = key.substring(0, key.lastIndexOf(","));
				sb.delete(temp.lastIndexOf(","), temp.length());
			}
			sb.insert(0, k+",");
			getHistoryStore().setSearchHistory(this, sb.toString());
		}
	}
	
	/**
	 * 根据搜索的关键字搜索相关资讯
	 * @param keyword
	 */
	private void searchStories(String keyword,final int page,final boolean reload){
		// Stored before sending so the next footer refresh counts on from the page just requested.
		this.page = page;
		// Only button, keyboard and history searches show the full loading view; pull refreshes
		// pass false and rely on the pull view's own indicator.
		if(reload){
			setLoadingViewVisibility(ProgressBar.VISIBLE);
			setErrorViewVisibility(ListView.GONE);
		}
		hideSoftInput();
		ApiRequest request = new ApiRequest("story.search");
		request.addParam("method",request.getMethod());
		request.addParam("keyword",keyword);
		request.addParam("page", String.valueOf(page));
		super.sendRequest(request, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				WSListData<StoryInfo> data = JSONUtils.fromJson(response, new TypeToken<WSListData<StoryInfo>>(){});
				if (data != null && data.getData() != null) {
					// Page 1 replaces earlier results, and later pages append to them.
					if(page == 1){
						stories.clear();
					}
					stories.addAll(data.getData());
					// The adapter is created once, on the first successful response, and is only
					// notified after that.
					if(storyAdapter == null){
						storyAdapter = new StoryAdapter(CircleSearchActivity.this, stories);
						resultList.setAdapter(storyAdapter);
					}
					storyAdapter.notifyDataSetChanged();
				}else{
					ToastUtils.show(context, R.string.error_loading_failed);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtils.show(context, R.string.error_loading_failed);
				// Undoes the ++page from onFooterRefresh so that the next pull-up asks for the
				// same page again.
				if(page > 1){
					CircleSearchActivity.this.page--;
				}
			}
			@Override
			public void onFinish() {
				if(reload){
					setLoadingViewVisibility(ProgressBar.GONE);
				}
				// Both refresh states are ended whichever gesture started the request, including
				// button searches.
				pullRefreshView.onFooterRefreshComplete();
				pullRefreshView.onHeaderRefreshComplete();
			}
		});
	}
	
	final BaiduInfoStore getHistoryStore(){
		if(historyStore == null){
			historyStore = new BaiduInfoStore();
		}
		return historyStore;
	}
	
	/**
	 * 根据关键字开始搜索
	 * @param k
	 */
	private void searchKeyword(String k){
		hideSoftInput();
		// Repeating the current keyword does nothing, so tapping the history entry just searched
		// sends no request; history taps are also not saved again.
		if(!keyword.equals(k)){
			keyword = k;
			this.searchStories(keyword, 1, true);
		}
	}
	
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_search);
	}
	
	@Override
	public void initData() {
		super.initData();
		
	}
	
	@Override
	public void initViews() {
		super.initViews();
		hotSearchLayout.setVisibility(View.GONE);
		searchInput.setHint(R.string.rising_title);
		historyList.setEmptyView(emptyView);
		resultList.setEmptyView(emptyView);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		historyList.setOnItemClickListener(this);
		resultList.setOnItemClickListener(this);
		// Inflated without a parent and added to historyList before loadSearchHistory sets its
		// adapter.
		historyFooter = getLayoutInflater().inflate(R.layout.activity_search_history_footer, null);
		historyFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getHistoryStore().setSearchHistory(CircleSearchActivity.this, "");
				CircleSearchActivity.this.loadSearchHistory();
			}
		});
		historyList.addFooterView(historyFooter);
		
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.setOnEditorActionListener(editorActionListener);
		this.loadSearchHistory();
	}
	
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The keyboard search action runs the same validation, save and search path as
			// clickSearch; returning true consumes the action, while other actions pass through.
			if(actionId==EditorInfo.IME_ACTION_SEARCH){
				keyword = searchInput.getText().toString().trim();
				if(StringUtils.isEmpty(keyword)){
					ToastUtils.show(context, R.string.prompt_search_key);
				}else if(!InputValidator.isValidKeyword(keyword)){
					ToastUtils.show(context, R.string.prompt_search_key_error);
				}else{
					saveSearchHistory(keyword);
					hideSoftInput();
					CircleSearchActivity.this.searchStories(keyword, 1, true);
				}
				return true;
			}
			return false;
		}
	};
	
	@OnClick(R.drawable.circle_search_btn)
	public void clickSearch(View v){
		keyword = searchInput.getText().toString().trim();
		if(StringUtils.isEmpty(keyword)){
			ToastUtils.show(context, R.string.prompt_search_key);
		}else if(!InputValidator.isValidKeyword(keyword)){
			ToastUtils.show(context, R.string.prompt_search_key_error);
		}else{
			saveSearchHistory(keyword);
			hideSoftInput();
			this.searchStories(keyword, 1, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position,long arg3) {
		// Both lists share this listener, so the clicked list is told apart by its view id.
		if(adapter.getId() == R.id.listview_search_history){
			String key = (String) adapter.getItemAtPosition(position);
			this.searchKeyword(key);
		}else if(adapter.getId() == R.id.listview){
			StoryInfo info = (StoryInfo) adapter.getItemAtPosition(position);
			Intent intent = new Intent(context,WebActivity.class);
			// Hands the story's title, url, intro and picture to WebActivity under the
			// TAG_WEB_INFO extra.
			intent.putExtra("TAG_WEB_INFO", new WebInfo(info.getTitle(),info.getUrl(),info.getIntro(),info.getPic(),true));
			startActivity(intent);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the page after the current one; a failure decrements it back.
		this.searchStories(keyword, ++page, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads page 1 without the full loading view; on success the results replace the list.
		this.searchStories(keyword, 1, false);
	}
	
}
