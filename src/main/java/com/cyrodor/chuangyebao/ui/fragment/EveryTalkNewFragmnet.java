/*
 * Shows a paged list of topic articles (request type "1") in a pull-to-refresh list, with the
 * first page cached for offline use. On start, the fragment either reads the cache (no network) or
 * requests page 1; pulling down reloads page 1 and pulling up asks for the next page. Every
 * result, from the network or the cache, goes through setDataBundle, which replaces the shared
 * list for page 1 and appends to it for later pages. Tapping a row opens the article detail screen
 * with its id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.EveryBodyAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.info.EveryBodyInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class EveryTalkNewFragmnet extends BaseFragment implements OnItemClickListener,OnFooterRefreshListener, OnHeaderRefreshListener{
	/**
	 * Sent as the request's "type" and appended to the method name to form this list's cache key.
	 */
	public static final String TYPEID ="1";
	/**
	 * Page number of the last page asked for by a pull-up; setDataBundle sets it back to 1
	 * whenever page 1 is bound.
	 */
	int currentPage = 1;
	@ViewInject(R.id.img_empty)
	ImageView imgEmpty;
	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;
	ApiRequest params;
	@ViewInject(R.id.listview)
	ListView listView;
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	private EveryBodyAdapter adapter;
	private int limit = 10;
	boolean isLoadSuccess;
	private List<EveryBodyInfo> list = new ArrayList<EveryBodyInfo>();
	private UserInfo userInfo;
	Handler handler = new Handler();
	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.everybody_talk_fragment, container,
				false);
	}
	@Override
	public void initializationData() {
		super.initializationData();
		params = new ApiRequest("mobile.topic.article.list");
		// With no network nothing is requested and only the cached first page, if any, is shown;
		// otherwise the loading view stays up until the response arrives.
		if (!isNetworkAvailable()) {
			initCacheData();
		} else {
			setUILoadingBegin(View.VISIBLE);
			initData(true, 1);
		}
	}
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		listView.setEmptyView(emptyView);
		imgEmpty.setImageResource(R.drawable.icon_empty);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);	
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		Intent intent = new Intent(mActivity, CardDetailActivity.class);
		Bundle bundle = new Bundle();
		EveryBodyInfo info = (EveryBodyInfo) arg0.getItemAtPosition(position);
		// Integer.parseInt throws NumberFormatException if the article id is not a plain integer.
		bundle.putInt("arc_id",Integer.parseInt(info.getArticle_id()));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载更多
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is raised before the request is sent, whatever the result; for
				// example, after pages 1 and 2, the next pull asks for page 3.
				currentPage += 1;
				initData(false, currentPage);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新数据
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, 1);
			}
		}, 1000);
	}

	/***
	 * 初始化缓存板块的数据
	 */
	final void initCacheData() {
		// 从缓存中获取数据
		String data = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
		// Cached data is always bound as page 1, so it replaces whatever the list held. Without a
		// cache entry the loading and no-network views are hidden, which leaves the list's empty
		// view in sight.
		if (!StringUtils.isEmpty(data)) {
			isLoadSuccess = true;
			setDataBundle(data, 1);
			onComplete(pullRefreshView, true, true);
		} else {
			setUILoadingBegin(View.GONE);
			setUINoNetwork(View.GONE);
			onComplete(pullRefreshView, true, true);
		}
	}
	/***
	 * 系统板块请求数据
	 * 
	 * @param isFirst
	 * @param page
	 */
	final void initData(final boolean isFirst, final int page) {
		
		// The same request object is reused by every call; method, type, limit and page are set
		// again on each one, so only page differs between a refresh and a load-more.
		params.addParam("method", params.getMethod());
		params.addParam("type",TYPEID);
		params.addParam("limit", String.valueOf(limit));
		params.addParam("page", String.valueOf(page));
		callRequest(params, new RequestCallback() {
			@Override
			public void onSuccess(String data) {
				if (checkData(data)) {
					isLoadSuccess = true;
					// Only a first-page response is written to the cache, so the cache always
					// holds the newest page 1 and never a later page.
					if (page == 1) {
						CacheManager.getInstance(mActivity).put(params.getMethod().toString() + TYPEID, data);
					}
					setDataBundle(data, page);
					setUILoadingBegin(View.GONE);
					setUINoNetwork(View.GONE);
				} else {
					setUILoadingBegin(View.GONE);
					setUINoNetwork(View.VISIBLE);
				}
				onComplete(pullRefreshView, isFirst, true);
			}

			@Override
			public void onFailure() {
				// A failed or offline request falls back to the cached first page, even when a
				// later page was asked for.
				initCacheData();
			}

			@Override
			public void onNoNetwork() {
				initCacheData();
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
		TypeToken<WSListData<EveryBodyInfo>> typeToken = new TypeToken<WSListData<EveryBodyInfo>>() {
		};
		WSListData<EveryBodyInfo> listData = (WSListData<EveryBodyInfo>) JSONUtils
				.fromJson(json, typeToken);
		try {
			// The first stored user is passed to the adapter; if the read throws, userInfo keeps
			// its earlier value, possibly null.
			userInfo = getDbUtils(mActivity).findFirst(UserInfo.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		if (page == 1) {
			list.clear();
			list.addAll(listData.getData());
			currentPage = 1;
			// The adapter is rebuilt for page 1, with the user just read from the database.
			// Later pages append into the list it already holds; if page 1 was never bound,
			// the adapter is created below before the append is shown.
			adapter = new EveryBodyAdapter(mActivity, list,userInfo);
			listView.setAdapter(adapter);
		} else {
			// An empty later page changes nothing but shows a "no more data" toast.
			if (listData.getData().size() > 0) {
				list.addAll(listData.getData());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		if (adapter == null) {
			adapter = new EveryBodyAdapter(mActivity, list,userInfo);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
}
