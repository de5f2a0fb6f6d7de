/*
 * Runs a keyword search for users through the mobile.search.list.get request and lists them with
 * pull-to-refresh. initData sends one page request, and an accepted reply goes to setDataBundle.
 * setDataBundle replaces or appends rows by page, tracks currentPage and sets a tap handler that
 * opens the user's page in WebActivity. Header pulls reload page 1 and footer pulls ask for
 * currentPage + 1. The AttentionCallback methods show the pop-up progress bar when an attention
 * request starts and hide it on success, failure or no network. Keywords and type live in the
 * fragment arguments, and doSearch changes the keywords and starts over.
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
import com.cyrodor.chuangyebao.adapter.AttentionAdapter;
import com.cyrodor.chuangyebao.adapter.AttentionCallback;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.MyConnectionsInfo;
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

public class SearchUserFragment extends BaseFragment implements AttentionCallback, OnFooterRefreshListener, OnHeaderRefreshListener {

	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	@ViewInject(R.id.listview)
	ListView listView;

	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	private AttentionAdapter adapter;

	private String keywords = "";
	/**
	 * Sent as the type parameter. The value 5 holds only without arguments, as onCreate uses the
	 * field value as its fallback.
	 */
	private int type = 5;
	private int limit = 10;
	/**
	 * Last page loaded. Page 1 sets it back to 1 and each loaded footer page sets it.
	 */
	int currentPage = 1;
	/**
	 * Shared with the adapter and read by the tap handler by position. Page 1 clears and refills
	 * it, and later pages append to it.
	 */
	List<MyConnectionsInfo> list = new ArrayList<MyConnectionsInfo>();
	
	public SearchUserFragment() {
		
	}
	
	
	public SearchUserFragment(int type, String keywords) {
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


	public static SearchUserFragment newInstance(int type,
			String keywords) {
		return new SearchUserFragment(type, keywords);
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_search_tab_user,
				null, false);
		return v;
	}

	@Override
	public void initializationData() {
		// The base class setup runs first; then page 1 loads as a first load.
		super.initializationData();
		initData(true, 1);
	}

	/**
	 * Loads with isFirst set call the loading and no-network setup; pull-driven loads skip it.
	 * page stays final so the callback can read it after the reply.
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
		// All outcomes end in onComplete with the pull view and isFirst. The last argument is true
		// only after checkData accepts the reply and setDataBundle applies it.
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
		// The anonymous TypeToken subclass keeps the nested generic type for Gson. The local name
		// type hides the type field here.
		TypeToken<WSSearchData<WSSearchListData<MyConnectionsInfo>>> type = new TypeToken<WSSearchData<WSSearchListData<MyConnectionsInfo>>>() {
		};
		WSSearchData<WSSearchListData<MyConnectionsInfo>> dataBody = JSONUtils
				.fromJson(json, type);
		// Example: with 10 rows and currentPage 1, a page-2 reply with 10 users appends them,
		// giving 20 rows and currentPage 2. A page-1 reply drops all rows and builds a new
		// adapter.
		if (page == 1) {
			//普通刷新
			list.clear();
			list.addAll(dataBody.getData().getUsers());
			currentPage = 1;
			// Each page-1 load creates a new adapter, passing this fragment both as a constructor
			// argument and through setCallback.
			adapter = new AttentionAdapter(mActivity, list, this, 0);
			adapter.setCallback(this);
			listView.setAdapter(adapter);
		} else {
			//更多刷新 
			currentPage = page;
			// currentPage was set just above even when this page is empty, so after an empty page
			// 3 the next footer pull asks for page 4. Here an empty page only shows a toast.
			if (dataBody.getData().getUsers().size() > 0) {
				list.addAll(dataBody.getData().getUsers());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		if (adapter == null) {
			adapter = new AttentionAdapter(mActivity, list, this, 0);
			adapter.setCallback(this);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// Set again after every applied page. It reads the tapped user straight from list by
		// position and passes a fixed title, the user's wap URL and the user id to WebActivity in
		// a WebInfo.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, WebActivity.class);
				intent.putExtra("TAG_WEB_INFO",
						new WebInfo("个人主页", list.get(position).getWapurl(),String.valueOf(list.get(position).getUser_id())));
				mActivity.startActivity(intent);
			}
		});
	}
	@Override
	public void initializationLayout() {
		// Base layout setup runs before the empty view and both pull listeners are wired. No item
		// listener is set here, because setDataBundle sets it.
		super.initializationLayout();
		listView.setEmptyView(emptyView);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
	}

	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs after 1 s. The next page is requested and the counter is raised only
					// once it loads, so after page 1 this loads page 2.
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
	 * Shown when an attention request starts; each of the three outcome methods below hides it
	 * again.
	 */
	@Override
	public void onAttentionStart(String to_user_id) {
		setUIPopProgessBarVisible(View.VISIBLE);
	}

	@Override
	public void onSuccess(String to_user_id) {
		setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onFailure() {
		setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onNoNetwork() {
		setUIPopProgessBarVisible(View.GONE);
	}

	
	/**
	 * Arguments are updated only if they exist, so a rebuilt fragment keeps the new keywords. The
	 * list then reloads from page 1 as a first load.
	 */
	public void doSearch(String keywords){
		this.keywords = keywords;
		if (getArguments() != null) {
			getArguments().putString("keywords", keywords);
		}
		initData(true, 1);
	}

}
