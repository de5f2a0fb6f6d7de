/*
 * Runs a keyword search for enterprise entries through the mobile.search.list.get request and
 * lists them with pull-to-refresh; tapping a row opens that entry's homepage in WebActivity.
 * initData sends one page request, and an accepted reply goes to setDataBundle. setDataBundle
 * replaces the rows on page 1 and appends them on later pages, and currentPage holds the last page
 * that had rows. Header pulls reload page 1 and footer pulls ask for currentPage + 1. Keywords and
 * type live in the fragment arguments, and doSearch changes the keywords and starts over.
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
import com.cyrodor.chuangyebao.adapter.EnterpriseListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.SearchQiyeInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSSearchData;
import com.cyrodor.chuangyebao.info.manager.WSSearchListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchQiYeFragment extends BaseFragment implements
		OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

	/**
	 * Shared with the adapter and changed in place, so notifyDataSetChanged is enough after an
	 * append or refill.
	 */
	private List<SearchQiyeInfo> list = new ArrayList<SearchQiyeInfo>();
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;

	/**
	 * Last page loaded. It is reset on page 1 and raised when a footer pull's page is loaded.
	 */
	int currentPage = 1;
	@ViewInject(R.id.listview)
	ListView listView;

	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	private EnterpriseListAdapter adapter;
	private int limit = 10;

	public SearchQiYeFragment() {

	}

	private String keywords = "";
	/**
	 * Sent as the type parameter. The value 4 holds only without arguments, since onCreate falls
	 * back to the field value for a missing key.
	 */
	private int type = 4;

	public SearchQiYeFragment(int type, String keywords) {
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

	public static SearchQiYeFragment newInstance(int type, String keywords) {
		return new SearchQiYeFragment(type, keywords);
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_search_tab_qiye, container,
				false);
		return v;
	}

	@Override
	public void initializationData() {
		initData(true, 1);
	}

	/**
	 * Only loads with isFirst set call the loading and no-network setup; header and footer pulls
	 * skip it. page is final because the callback reads it once the reply arrives.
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
		// Each outcome reaches onComplete with the pull view and isFirst. The flag is true only
		// after checkData accepts the reply and setDataBundle has applied it; failure, no network
		// and a rejected reply pass false.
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
		// The anonymous TypeToken subclass carries the nested generic type for Gson, and its local
		// name hides the type field within this method.
		TypeToken<WSSearchData<WSSearchListData<SearchQiyeInfo>>> type = new TypeToken<WSSearchData<WSSearchListData<SearchQiyeInfo>>>() {
		};
		WSSearchData<WSSearchListData<SearchQiyeInfo>> dataBody = JSONUtils
				.fromJson(json, type);
		// Example: with 10 rows and currentPage 1, a page-2 reply with 10 entries appends them,
		// giving 20 rows and currentPage 2. A page-1 reply clears the list, refills it and
		// installs a new adapter.
		if (page == 1) {
			//普通刷新
			list.clear();
			list.addAll(dataBody.getData().getQiye());
			currentPage = 1;
			adapter = new EnterpriseListAdapter(mActivity, list);
			listView.setAdapter(adapter);
		} else {
			//更多刷新 
			if (dataBody.getData().getQiye().size() > 0) {
				list.addAll(dataBody.getData().getQiye());
				// Raised only when the page has rows. If page 4 comes back empty, currentPage
				// stays 3, the toast shows, and the next footer pull asks for page 4 again.
				currentPage = page;
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		// Needed only when a later page is applied while no adapter exists; page 1 always installs
		// its own.
		if (adapter == null) {
			adapter = new EnterpriseListAdapter(mActivity, list);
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
				// The next page is computed after the 1 s delay. From page 1 the request is for page
				// 2.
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
	
	

	/**
	 * The arguments are updated only when they exist, so a rebuilt fragment keeps the new
	 * keywords. The search then restarts at page 1 as a first load.
	 */
	public void doSearch(String key) {
		this.keywords = key;
		if (getArguments() != null) {
			getArguments().putString("keywords", key);
		}
		initData(true, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the tapped row's object from the adapter, builds a WebInfo from its custname and
		// homepage, and hands it to WebActivity under TAG_WEB_INFO.
		SearchQiyeInfo info = (SearchQiyeInfo)parent.getItemAtPosition(position);
		WebInfo webInfo = new WebInfo(info.getCustname(), info.getHomepage());
		Intent intent = new Intent(mActivity, WebActivity.class);
		intent.putExtra("TAG_WEB_INFO", webInfo);
		startActivity(intent);
	}
}
