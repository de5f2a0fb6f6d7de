/*
 * Shows a paged list of experts loaded with the "mobile.user.expert.list" request, where pulling
 * down reloads page 1 and pulling up asks for the next page. initializationData first shows any
 * cached page 1 and then requests page 1 from the network. Every result, rejection, failure or
 * no-network path ends in onComplete, and any data that is shown passes through setDataBundle,
 * which owns the list, currentPage and the adapter. The fragment is also the AttentionListener
 * that shows or hides a popup progress bar. onResume reloads page 1 when BaseApplication's refresh
 * flag is set, and onPause clears that flag.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ExpertAdapter;
import com.cyrodor.chuangyebao.adapter.AttentionListener;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.ExpertInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists experts of type TYPEID, `limit` items per page. Only page 1 is cached, and that cached
 * page is shown when a page-1 request fails, has no network, or returns data that checkData
 * rejects.
 */
public class ExpertNewFragment extends BaseFragment implements AttentionListener,OnFooterRefreshListener,OnHeaderRefreshListener{

	/**
	 * Sent as the "type" request parameter.
	 */
	public static final String TYPEID = "1";
	/**
	 * The adapter holds this same list object. setDataBundle changes it in place and then calls
	 * notifyDataSetChanged, and item clicks read it by position.
	 */
	List<ExpertInfo> list = new ArrayList<ExpertInfo>();
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	private ExpertAdapter adapter;
	@ViewInject(R.id.listview)
    ListView listView;
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;
	ApiRequest params;
	/**
	 * Set to true whenever data is shown, whether from the network or the cache. The delayed check
	 * in initCacheData reads it to decide whether the loading UI appears.
	 */
	boolean isLoadSuccess;
	/**
	 * The last page that was shown; a footer pull requests currentPage + 1.
	 */
	int currentPage = 1;
	/**
	 * Page size, sent as the "limit" parameter.
	 */
	private int limit = 10;
	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.find_expert_fragment, container, false);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		// One request object is reused for every call, and initData overwrites its entries each
		// time. It must exist before initCacheData, because the cache key is built from its
		// method.
		params = new ApiRequest("mobile.user.expert.list");
		// The cached page is shown right away. If the page-1 request then succeeds, its result
		// replaces the cached list.
		initCacheData(true);
		initData(true,1);
		
		
	}

	
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		tvEmpty.setText(R.string.find_expert_nodata);
		// The list view shows emptyView whenever the adapter has no items.
		listView.setEmptyView(emptyView);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
	}
	
	/**
	 * With isFirst, the no-network UI is hidden, and one second later the loading indicator is
	 * shown only if no data has arrived by then. Any cached page 1 is then shown as the list.
	 */
	private void initCacheData(boolean isFirst){
		if (isFirst) {
			setUINoNetwork(View.GONE);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (isLoadSuccess) {
						setUILoadingBegin(View.GONE);
					}else {
						setUILoadingBegin(View.VISIBLE);
					}
					
				}
			}, 1000);
		}
		// the first page is cached under the request method plus the type id
		String result = CacheManager.getInstance(mActivity).get(params.getMethod().toString()+TYPEID);
		if(!StringUtils.isEmpty(result)) {
			isLoadSuccess = true;
			setDataBundle(result,1);
			onComplete(pullRefreshView, isFirst, true);
		}
	}
	Handler handler = new Handler();
	/**
	 * Fills params with method, type, limit and page before each request; isFirst is passed
	 * through to onComplete. Example: at currentPage 2 a footer pull asks for page 3. If page 3
	 * has items it is appended and currentPage becomes 3; if it is empty a toast is shown and
	 * currentPage stays 2.
	 */
	final void initData(final boolean isFirst,final int page) {
		params.put("method", params.getMethod());
		params.put("type", TYPEID);
		params.put("limit", String.valueOf(limit));
		params.put("page", String.valueOf(page));
		super.callRequest(params,new RequestCallback() {

			@Override
			public void onSuccess(String result) {
				if(checkData(result)) {
					isLoadSuccess = true;
					if (page==1) {
						// Only page 1 is written to the cache, under the same key that
						// initCacheData and the fallbacks read.
						CacheManager.getInstance(mActivity).put(params.getMethod().toString()+TYPEID, result);
					}
					setDataBundle(result,page);
					onComplete(pullRefreshView, isFirst, true);
				}else {
					// A rejected page 1 falls back to the cached page, which replaces the list; a
					// rejected later page leaves the list and currentPage as they are.
					String cache = CacheManager.getInstance(mActivity).get(params.getMethod().toString()+TYPEID);
					if(page==1 && !StringUtils.isEmpty(cache)) {
						isLoadSuccess = true;
						setDataBundle(cache,1);
						onComplete(pullRefreshView, isFirst, true);
					}else {
						onComplete(pullRefreshView, isFirst, false);
					}
				}
			}

			@Override
			public void onNoNetwork() {
				// Same fallback as a rejected result: only a page-1 request can be replaced by the
				// cache.
				String cache = CacheManager.getInstance(mActivity).get(params.getMethod().toString()+TYPEID);
				if(page==1 && !StringUtils.isEmpty(cache)) {
					isLoadSuccess = true;
					setDataBundle(cache,1);
					onComplete(pullRefreshView, isFirst, true);
				}else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onFailure() {
				// Identical cache fallback for a failed request.
				String cache = CacheManager.getInstance(mActivity).get(params.getMethod().toString()+TYPEID);
				if(page==1 && !StringUtils.isEmpty(cache)) {
					isLoadSuccess = true;
					setDataBundle(cache,1);
					onComplete(pullRefreshView, isFirst, true);
				}else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}
		});
	}
	
	
	final void setDataBundle(String result,int page) {
		// The JSON is parsed into a WSListData whose getData() supplies the ExpertInfo items for
		// this page.
		WSListData<ExpertInfo> wsListExpert = JSONUtils.fromJson(result, new TypeToken<WSListData<ExpertInfo>>() {});
		// Page 1 replaces the list, resets currentPage and builds a new adapter. Later pages
		// append to the list, and build the adapter when no page 1 has set it yet. An empty later
		// page leaves the list unchanged and only shows a toast.
		if (page ==1) {
			list.clear();
			list.addAll(wsListExpert.getData());
			currentPage = 1;
			adapter = new ExpertAdapter(mActivity, list);
			adapter.setAttentionListener(this);
			listView.setAdapter(adapter);
		}else {
			if (wsListExpert.getData().size()>0) {
				list.addAll(wsListExpert.getData());
				currentPage = page;
			}else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		if (adapter == null) {
			adapter = new ExpertAdapter(mActivity, list);
			adapter.setAttentionListener(this);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		
		// The listener is set again on every call. Items whose user_id is "0" open nothing; any
		// other item opens WebActivity with a WebInfo that carries its wapurl and user id.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ExpertInfo expertInfo = list.get(position);
				if(!expertInfo.getUser_id().equals("0")){
					Intent intent = new Intent(mActivity, WebActivity.class);
					WebInfo webInfo = new WebInfo("个人主页",expertInfo.getWapurl(), expertInfo.getUser_id());
					intent.putExtra("TAG_WEB_INFO", webInfo);
				mActivity.startActivity(intent);
				}
				

			}
		});
		
	}
	
	/**
	 * The four AttentionListener callbacks show the popup progress bar when an attention action
	 * starts and hide it on success, failure or no network.
	 */
	@Override
	public void onAttentionStart(String user_id) {
		this.setUIPopProgessBarVisible(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 as a first load when the application-wide flag is set. onPause clears the
		// flag, so it causes at most one reload per resume.
		if(BaseApplication.isRefreshQuestion()) {
			initData(true, 1);
		}

	}

	@Override
	public void onSuccess(String user_id) {
		this.setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onFailure() {
		this.setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onNoNetwork() {
		this.setUIPopProgessBarVisible(View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BaseApplication.setRefreshQuestion(false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second before requesting the next page.
		view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The next page is requested; currentPage advances only when that page brings
				// items.
				initData(false,currentPage + 1);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Page 1 with isFirst false, so the delayed loading check in initCacheData is not
				// involved. The response replaces the list and resets currentPage to 1.
				initData(false,1);
			}
		}, 1000);
		
	}

}
