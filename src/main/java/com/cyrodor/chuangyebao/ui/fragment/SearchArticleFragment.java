/*
 * Runs a keyword search for articles through the mobile.search.list.get request and shows the
 * results in a pull-to-refresh list; tapping a row opens that article's detail screen. initData
 * sends one page request, and an accepted reply goes to setDataBundle. setDataBundle replaces the
 * rows on page 1, appends them on later pages and records the paging position in currentPage.
 * Header pulls reload page 1 and footer pulls ask for currentPage + 1. Keywords and type are kept
 * in the fragment arguments, and doSearch changes the keywords and starts over.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ArticleListAdapter2;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.SearchArticleInfo;
import com.cyrodor.chuangyebao.info.manager.WSSearchData;
import com.cyrodor.chuangyebao.info.manager.WSSearchListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleFragment extends BaseFragment implements
		OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

	/**
	 * Shared with the adapter and changed in place: page 1 clears and refills it, later pages
	 * append to it, and notifyDataSetChanged then redraws the rows.
	 */
	private List<SearchArticleInfo> list = new ArrayList<SearchArticleInfo>();
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	
	/**
	 * Last page loaded. Page 1 resets it and each footer page that loads sets it.
	 */
	int currentPage = 1;
	@ViewInject(R.id.listview)
	ListView listView;

	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	private ArticleListAdapter2 adapter;
	private int limit = 10;

	public SearchArticleFragment() {

	}

	private String keywords = "";
	/**
	 * Sent as the type parameter. The value 2 holds only when no arguments exist, because onCreate
	 * uses the field value as the fallback for a missing key.
	 */
	private int type = 2;

	public SearchArticleFragment(int type, String keywords) {
		super();
		this.type = type;
		this.keywords = keywords;
		// The arguments outlive the fragment, so a fragment the system rebuilds with the empty
		// constructor reads them back in onCreate.
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("keywords", keywords);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt("type", type);
			keywords = getArguments().getString("keywords", keywords);
		}
	}

	public static SearchArticleFragment newInstance(int type, String keywords) {
		return new SearchArticleFragment(type, keywords);
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_search_tab_article,
				container, false);
		return v;
	}

	@Override
	public void initializationData() {
		initData(true, 1);
	}

	/**
	 * Only loads with isFirst set (the screen's first load or a new search) call the loading and
	 * no-network setup; pull-driven loads skip it. page is final so the callback can still read it
	 * when the reply arrives.
	 */
	final void initData(final boolean isFirst,
			final int page) {
		if (isFirst) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
		}
		ApiRequest request = new ApiRequest("mobile.search.list.get");
		request.addParam("method", request.getMethodName());
		request.addParam("kw", this.keywords);
		request.addParam("type", String.valueOf(this.type));
		request.addParam("page", String.valueOf(page));
		request.addParam("limit", String.valueOf(this.limit));
		// Every outcome ends in onComplete with the pull view and isFirst. The last argument is
		// true only when checkData accepts the reply and setDataBundle has run, so a failure, no
		// network or a rejected reply all pass false.
		super.callRequest(request, new RequestCallback() {

			@Override
			public void onSuccess(String json) {
				if(checkData(json)){
					setDataBundle(json, page);
					onComplete(pullRefreshView, isFirst, true);
				}else{
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onFailure() {
				onComplete(pullRefreshView, isFirst, false);
			}

			@Override
			public void onNoNetwork() {
				onComplete(pullRefreshView, isFirst, false);
			}
		});
	}

	final void setDataBundle(String json, int page) {
		// The anonymous TypeToken subclass keeps the nested generic type for Gson. This local
		// named type hides the type field inside the method.
		TypeToken<WSSearchData<WSSearchListData<SearchArticleInfo>>> type = new TypeToken<WSSearchData<WSSearchListData<SearchArticleInfo>>>() {
		};
		WSSearchData<WSSearchListData<SearchArticleInfo>> dataBody = JSONUtils
				.fromJson(json, type);
		// Example: with 20 rows shown and currentPage 2, a page-3 reply with 10 articles appends
		// them, giving 30 rows and currentPage 3. A page-1 reply drops every row and installs a
		// new adapter over the refilled list.
		if (page == 1) {
			//普通刷新
			list.clear();
			list.addAll(dataBody.getData().getArticle());
			currentPage = 1;
			adapter = new ArticleListAdapter2(mActivity, list);
			listView.setAdapter(adapter);
		} else {
			//更多刷新 
			currentPage = page;
			// currentPage moved just above even if this page is empty. After an empty page 4, the
			// next footer pull asks for page 5, and the empty page only shows a toast.
			if (dataBody.getData().getArticle().size() > 0) {
				list.addAll(dataBody.getData().getArticle());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		// Needed only when a later page is applied before any adapter exists; page 1 installs its
		// own adapter first.
		if (adapter == null) {
			adapter = new ArticleListAdapter2(mActivity, list);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void initializationLayout() {
		listView.setEmptyView(emptyView);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);

		listView.setOnItemClickListener(this);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next page is requested when the delayed task runs, and the counter moves
				// only once it loads. After page 1, this requests page 2, then 3.
				initData(false, currentPage + 1);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, 1);
			}
		}, 1000);
	}
	
	

	public void doSearch(String key) {
		this.keywords = key;
		// Only a fragment that has arguments gets them updated, so a rebuilt copy keeps the new
		// keywords. The search then restarts from page 1 as a first load.
		if (getArguments() != null) {
			getArguments().putString("keywords", key);
		}
		initData(true, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity, CardDetailActivity.class);
		Bundle bundle =  new Bundle();
		// Takes the tapped row's object from the adapter through the list view and sends its
		// article id to CardDetailActivity under arc_id.
		SearchArticleInfo info = (SearchArticleInfo) parent.getItemAtPosition(position);
		bundle.putInt("arc_id", info.getArticle_id());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
