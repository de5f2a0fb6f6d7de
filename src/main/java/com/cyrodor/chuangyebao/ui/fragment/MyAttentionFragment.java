/*
 * Loads a paged list of followed users from the "mobile.user.follow.list" request, with type "1"
 * and ten items per page, and shows it in a pull-to-refresh list. initializationData paints the
 * cached first page and then requests page 1; header pulls reload page 1 and footer pulls fetch
 * the next page. The whole first-page response is cached, and only its "data" field is handed to
 * setDataBundle, which replaces or appends to the list. The fragment also serves as the adapter's
 * AttentionCallback, showing a progress bar while a follow action runs.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.AttentionAdapter;
import com.cyrodor.chuangyebao.adapter.AttentionCallback;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.MyConnectionsInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.me.MyConnectionsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionFragment extends BaseFragment implements AttentionCallback,OnFooterRefreshListener,
		OnHeaderRefreshListener {

	@ViewInject(R.id.listview)
	ListView listView;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	@ViewInject(R.id.img_empty)
	ImageView imgEmpty;
	
	private AttentionAdapter adapter;
	/**
	 * Backing list shared with the adapter and read by position in the item click listener, so its
	 * order must match what the adapter shows.
	 */
	List<MyConnectionsInfo> list = new ArrayList<MyConnectionsInfo>();

	ApiRequest params;
	Handler handler = new Handler();
	boolean isLoadSuccess;
	/**
	 * Last page requested; footer pulls pre-increment it and page-1 renders reset it to 1.
	 */
	int currentPage = 1;
	/**
	 * Page size sent as the limit parameter.
	 */
	private int limit=10;
	/**
	 * Sent as the type parameter and also appended to the method name to form the cache key.
	 */
	public static final String TYPEID = "1";
	/**
	 * Paints the cached first-page response, unwrapping its "data" field, before the network
	 * answers. A malformed cache only prints the stack trace and still completes as successful.
	 * Without a cache it shows the loading state.
	 */
	private void initCacheData(boolean isOneLoading) {
		if (isOneLoading) {
			setUINoNetwork(View.GONE);
		}
		String data = CacheManager.getInstance(mActivity).getString(params.getMethod().toString()+TYPEID);
		if (!StringUtils.isEmpty(data)) {
			isLoadSuccess = true;
			try {
				JSONObject object = new JSONObject(data);
				setDataBundle(object.optString("data"), 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onComplete(pullRefreshView, isOneLoading, true);
		}else {
			setUILoadingBegin(View.VISIBLE);
		}
	}

	/**
	 * Every fallback here renders the cache as page 1, whatever page was asked for. For example,
	 * if a footer pull moves currentPage to 3 and fails while a cache exists, the list is replaced
	 * by the cached first page and currentPage resets to 1. Without a cache, currentPage stays at
	 * 3, so the next pull asks for page 4.
	 */
	final void initData(final boolean isOneLoading, final int page) {

		params.put("method",params.getMethod());
		params.put("type", TYPEID);
		params.put("limit", String.valueOf(limit));
		params.put("page", String.valueOf(page));
		
		// Inside this anonymous callback, onNoNetwork and onFailure are its own methods, not the
		// fragment's AttentionCallback methods of the same names.
		super.callRequest(params, new RequestCallback() {
			@Override
			public void onNoNetwork() {
				String data = CacheManager.getInstance(mActivity).getString(params.getMethod().toString()+TYPEID);
				if (!StringUtils.isEmpty(data)) {
					isLoadSuccess = true;
					try {
						JSONObject json = new JSONObject(data);
						String jsonStr = json.optString("data");
						setDataBundle(jsonStr, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onComplete(pullRefreshView, isOneLoading, true);
				}else {
					onComplete(pullRefreshView, isOneLoading, false);
				}
			}

			@Override
			public void onFailure() {
				String data = CacheManager.getInstance(mActivity).getString(params.getMethod().toString()+TYPEID);
				if (!StringUtils.isEmpty(data)) {
					isLoadSuccess = true;
					try {
						JSONObject json = new JSONObject(data);
						String jsonStr = json.optString("data");
						setDataBundle(jsonStr, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onComplete(pullRefreshView, isOneLoading, true);
				}else {
					onComplete(pullRefreshView, isOneLoading, false);
				}
			}

			@Override
			public void onSuccess(String result) {
				if (checkData(result)) {
					isLoadSuccess = true;
					String jsonStr =null;

					// Only a first-page success refreshes the host activity's count and overwrites
					// the cache, so the cache holds only first pages.
					if (page==1) {
						updateAttentionNum();
						CacheManager.getInstance(mActivity).put(params.getMethod().toString()+TYPEID, result);
					} 
					
					// If the response cannot be parsed, jsonStr stays null and is still passed to
					// setDataBundle.
					try {
						JSONObject json = new JSONObject(result);
						jsonStr =json.optString("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					setDataBundle(jsonStr, page);
					onComplete(pullRefreshView, isOneLoading, true);
				}else {
					String data = CacheManager.getInstance(mActivity).getString(params.getMethod().toString()+TYPEID);
					if (!StringUtils.isEmpty(data)) {
						isLoadSuccess = true;
						try {
							JSONObject json = new JSONObject(data);
							String jsonStr = json.optString("data");
							setDataBundle(jsonStr, 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						onComplete(pullRefreshView, isOneLoading, true);
					}else {
						onComplete(pullRefreshView, isOneLoading, false);
					}
				}
			}
		});
	}

	/**
	 * Parses the unwrapped "data" string into a WSListData and reads its list. Page 1 replaces the
	 * list, later pages append, and an empty later page only shows a toast.
	 */
	final void setDataBundle(String jsonStr, int page) {
		WSListData<MyConnectionsInfo> data = JSONUtils.fromJson(jsonStr,
				new TypeToken<WSListData<MyConnectionsInfo>>() {
				});
		if (page == 1) {
			list.clear();
			list.addAll(data.getList());
			currentPage = 1;
			// The adapter receives this fragment as its callback both through the constructor and
			// through setCallback.
			adapter = new AttentionAdapter(mActivity, list, this,1);
			adapter.setCallback(this);
			listView.setAdapter(adapter);
			
		} else {
			if (data.getList().size() > 0) {
				list.addAll(data.getList());
			} else
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
		}
		if (adapter == null) {
			adapter = new AttentionAdapter(mActivity, list, this,1);
			adapter.setCallback(this);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();

		// The click listener is set again on every call. It opens WebActivity with a WebInfo built
		// from a fixed title and the clicked user's page URL and user id.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, WebActivity.class);
				WebInfo info = new WebInfo("个人主页", list.get(position).getWapurl(),
						String.valueOf(list.get(position).getUser_id()));
				intent.putExtra("TAG_WEB_INFO", info);
				mActivity.startActivity(intent);
			}
		});

		// Visibility depends on the size of the whole list shown.
		if(list.size()>0){
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.no_attention);
			imgEmpty.setImageResource(R.drawable.icon_empty);
		}
		
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_my_attention, container, false);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		// params must exist before initCacheData and initData, since both read its method name.
		params = new ApiRequest("mobile.user.follow.list");
		initCacheData(true);
		initData(true, 1);
	}

	@Override
	public void initializationLayout() {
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
				// The 1000 ms delay defers the request. currentPage is incremented when the
				// runnable runs and is not rolled back on failure.
				initData(false, ++currentPage);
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
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the same application-wide flag that MyAnswerFragmnet uses. onPause clears it, so
		// only a flag set while this fragment is paused reloads page 1 here.
		if(BaseApplication.isRefreshQuestion()){
			initData(true, 1);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BaseApplication.setRefreshQuestion(false);
	}
	
	public void updateAttentionNum(){
		// Casts the host to MyConnectionsActivity. With any other host, or when the fragment is
		// detached, the exception is caught and only its stack trace is printed.
		try{
			((MyConnectionsActivity) this.getActivity()).updateAttentionNum();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注接口
	 */
	@Override
	public void onAttentionStart(String id) {
		// The adapter calls this when a follow action starts, and the three methods below hide the
		// bar again.
		setUIPopProgessBarVisible(View.VISIBLE);
	}

	/**
	 * Success, failure and no network are handled alike, since each only ends the progress
	 * display.
	 */
	@Override
	public void onSuccess(String id) {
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
}
