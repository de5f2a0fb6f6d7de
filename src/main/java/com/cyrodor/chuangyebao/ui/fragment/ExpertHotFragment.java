/*
 * Shows a paged list of experts (request type "2") with pull-to-refresh, caching the raw
 * first-page response. On start it shows any cached first page at once and also requests page 1
 * from the network; a timer one second later keeps or hides the loading view depending on whether
 * anything loaded. A first page that fails or comes back invalid is replaced by the cached copy; a
 * failed later page only ends the refresh. setDataBundle is the single place that fills the shared
 * list and binds the adapter. The fragment also acts as the adapter's follow listener, showing a
 * progress popup during a follow action, and reloads when resumed if an application-wide flag is
 * set.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.AttentionListener;
import com.cyrodor.chuangyebao.adapter.ExpertAdapter;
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
 * 找人——专家列表
 */
public class ExpertHotFragment extends BaseFragment implements AttentionListener,OnFooterRefreshListener, OnHeaderRefreshListener{
	ApiRequest params;
	@ViewInject(R.id.listview)
	ListView listView;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView ;
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;
	List<ExpertInfo> list = new ArrayList<ExpertInfo>();
	private ExpertAdapter adapter;
	int currentPage = 1;
	private int limit = 10;
	/**
	 * Sent as the request's "type" and appended to the method name to form this list's cache key.
	 */
	public static final String TYPEID="2";
	/**
	 * Set once any data, cached or fresh, has been bound; MyRunnable reads it to decide the
	 * loading view.
	 */
	boolean isLoadSuccess;
	Handler handler = new Handler();
	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.find_expert_fragment, container, false);
	}
	@Override
	public void initializationData() {
		super.initializationData();
		params = new ApiRequest("mobile.user.expert.list");
		// The cache is shown first so the list is filled before the network answers; the network
		// result then replaces it.
		initCacheData(true);
		initData(true, 1);
	}
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		tvEmpty.setText(R.string.find_expert_nodata);
		listView.setEmptyView(emptyView);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
	}
	private void initCacheData(boolean isFirst) {
		if (isFirst) {
			// Only the first call schedules the check; MyRunnable runs once, one second later.
			setUINoNetwork(View.GONE);
			// 一秒后根据加载结果切换加载提示
			handler.postDelayed(new MyRunnable(), 1000);
		}

		// 从缓存中获取数据
		String data = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
		// With no cache entry nothing is bound here and the refresh is not ended; the network
		// request does that.
		if (!StringUtils.isEmpty(data)) {
			isLoadSuccess = true;
			setDataBundle(data, 1);
			onComplete(pullRefreshView, isFirst, true);
		}
	}
	/***
	 * 系统板块请求数据
	 * 
	 * @param isFirst
	 * @param page
	 */
	final void initData(final boolean isFirst, final int page) {
		params.addParam("method", params.getMethod());
		params.addParam("type", TYPEID);
		params.addParam("limit", String.valueOf(limit));
		params.addParam("page", String.valueOf(page));
		callRequest(params, new RequestCallback() {
			@Override
			public void onSuccess(String data) {
				if (checkData(data)) {
					isLoadSuccess = true;
					// Only a valid first page is cached, so the cache always holds the newest page
					// 1.
					if (page == 1) {
						CacheManager.getInstance(mActivity).put(params.getMethod().toString() + TYPEID, data);
					}
					setDataBundle(data, page);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					// A response that fails the check for page 1 falls back to the cached first
					// page; a failed later page leaves the list and currentPage as they are.
					String cacheData = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
					if (page == 1 && !StringUtils.isEmpty(cacheData)) {
						isLoadSuccess = true;
						setDataBundle(cacheData, 1);
						onComplete(pullRefreshView, isFirst, true);
					} else {
						onComplete(pullRefreshView, isFirst, false);
					}
				}
			}

			@Override
			public void onFailure() {
				// Same fallback as an invalid response: the cache is used only for page 1, so a
				// failed load-more never swaps the appended list back to page 1.
				String cacheData = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
				if(page == 1 && !StringUtils.isEmpty(cacheData)){
					isLoadSuccess = true;
					setDataBundle(cacheData, 1);
					onComplete(pullRefreshView, isFirst, true);
				}else{
					onComplete(pullRefreshView, isFirst, false);
				}
			}
			
			@Override
			public void onNoNetwork(){
				String cacheData = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
				if(page == 1 && !StringUtils.isEmpty(cacheData)){
					isLoadSuccess = true;
					setDataBundle(cacheData, 1);
					onComplete(pullRefreshView, isFirst, true);
				}else{
					onComplete(pullRefreshView, isFirst, false);
				}
			}
		});
	}
	
	/**
	 * 拿到json 更新数据
	 * 
	 * @param json
	 * @param page
	 */
	final void setDataBundle(String json,int page) {
		TypeToken<WSListData<ExpertInfo>> typeToken = new TypeToken<WSListData<ExpertInfo>>() {
		};
		WSListData<ExpertInfo> listData = (WSListData<ExpertInfo>) JSONUtils
				.fromJson(json, typeToken);
		// Page 1 always rebuilds the adapter and resets currentPage; later pages append and move
		// currentPage to the page just loaded, so a failed or empty page does not advance it.
		if (page == 1) {
			list.clear();
			list.addAll(listData.getData());
			currentPage = 1;
			adapter = new ExpertAdapter(mActivity, list);
			adapter.setAttentionListener(this);
			listView.setAdapter(adapter);
		} else {
			// For example, with page 2 loaded, a load-more asks for page 3; if page 3 is empty, a
			// toast appears and currentPage stays 2.
			if (listData.getData().size() > 0) {
				list.addAll(listData.getData());
				currentPage = page;
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		if (adapter == null) {
			adapter = new ExpertAdapter(mActivity, list);
			adapter.setAttentionListener(this);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();

		// A new click listener is set each time data is bound and reads from the shared list by
		// position.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ExpertInfo info = list.get(arg2);
				// Rows with user id "0" open nothing; others open the user's page in WebActivity.
				if(!info.getUser_id().equals("0")){
					Intent intent = new Intent(mActivity,WebActivity.class);
					intent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页",info.getWapurl(), info.getUser_id()));
					mActivity.startActivity(intent);
				}
			}
		});
	}
	/**
	 * Checks the loading view one second after the first load began: hidden if any data was bound
	 * by then, otherwise left showing.
	 */
	class MyRunnable implements Runnable {
		@Override
		public void run() {
			if (isLoadSuccess) {
				setUILoadingBegin(View.GONE);
			} else {
				setUILoadingBegin(View.VISIBLE);
			}
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second, then requests the next page. currentPage advances only when that page
		// brings items.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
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
	 * Follow actions from the adapter only show or hide the popup progress bar; the list is not
	 * reloaded.
	 */
	@Override
	public void onAttentionStart(String userId) {
		setUIPopProgessBarVisible(View.VISIBLE);
	}
	@Override
	public void onSuccess(String message) {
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
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag on pause means a reload on resume happens only if the flag is set
		// again while this fragment is paused.
		BaseApplication.setRefreshQuestion(false);
	}
	@Override
	public void onResume() {
		super.onResume();
		// When the flag is set, page 1 is requested again, replacing the list and the cache on
		// success.
		if(BaseApplication.isRefreshQuestion()){
			initData(true, 1);
		}
	}
}
