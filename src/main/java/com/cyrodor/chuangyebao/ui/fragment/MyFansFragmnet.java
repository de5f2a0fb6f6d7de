/*
 * Displays a paged, pull-to-refresh list of MyConnectionsInfo users fetched through
 * mobile.user.follow.list with type "2", ten rows per page. The cached first-page reply, kept
 * under the method name plus TYPEID, is drawn first, and then page 1 is requested. initData routes
 * each result into setDataBundle, which replaces or extends the shared list, sets the row click
 * handler again and shows or hides the empty view. A successful page 1 also asks the hosting
 * MyConnectionsActivity to update its count. Tapping a row opens that user's web page unless the
 * id is 0 and reports the row as read, and the adapter's AttentionCallback calls only toggle a
 * progress bar here.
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

public class MyFansFragmnet extends BaseFragment implements AttentionCallback ,OnFooterRefreshListener, OnHeaderRefreshListener {
	
	@ViewInject(R.id.img_empty)
	ImageView           imgEmpty;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView   pullRefreshView;
	@ViewInject(R.id.listview)
	ListView            listView;
	@ViewInject(R.id.layout_empty)
	LinearLayout        emptyView;
	@ViewInject(R.id.tv_empty)
	TextView            tvEmpty;
	
	/**
	 * Shared with the adapter and read by the row click listener; page 1 refills it in place and
	 * later pages append.
	 */
	List<MyConnectionsInfo> list =new ArrayList<MyConnectionsInfo>();

	private AttentionAdapter adapter;
	ApiRequest params;
	
	int currentPage = 1;
	/**
	 * Sent as the type parameter and appended to the cache key, so this list's cache entry is
	 * stored apart from one kept under the bare method name.
	 */
	public final static String TYPEID = "2";
	private int limit = 10;
	Handler handler = new Handler();
	boolean isLoadSuccess;
	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflater.inflate(R.layout.activity_my_fans, container, false);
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
	public void initializationData() {
		super.initializationData();
		params = new ApiRequest("mobile.user.follow.list");
		initCacheData(true);
		initData(true, 1);
	}
	
	private void initCacheData(boolean isShowProgress) {
		if (isShowProgress)
			setUINoNetwork(View.GONE);
		
		// The key is the method name followed by "2", and the value is the whole raw page-1
		// response, of which only data is parsed.
		String cacheResultJSONArray = CacheManager.getInstance(mActivity).get(params.getMethodName().toString() + TYPEID);
		if (!StringUtils.isEmpty(cacheResultJSONArray)) {
			isLoadSuccess = true;
			String cacheData;
			try {
				cacheData = new JSONObject(cacheResultJSONArray).optString("data");
				setDataBundle(cacheData, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when the cached JSON fails to parse, so the refresh UI is still closed as
			// a success.
			onComplete(pullRefreshView, isShowProgress, true);
		} else {
			setUILoadingBegin(View.VISIBLE);
		}
	}

	
	final void initData(final boolean isShowProgress, final int tpage) {
		
		params.addParam("method", params.getMethodName());
		params.addParam("type", TYPEID);
		params.addParam("limit", String.valueOf(limit));
		params.addParam("page", String.valueOf(tpage));
		
		super.callRequest(params, new RequestCallback() {
			@Override
			public void onSuccess(String resultJSONArrayData) {
				
				if (checkData(resultJSONArrayData,false)) {
					isLoadSuccess = true;
					String jsondata = null;
					if (tpage == 1) {
						// Only a page-1 success refreshes the host activity's count and rewrites
						// the cache.
						updateAttentionNum();
						CacheManager.getInstance(mActivity).put(params.getMethodName().toString() + TYPEID, resultJSONArrayData);
					}
					try {
						jsondata = new JSONObject(resultJSONArrayData).optString("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					setDataBundle(jsondata, tpage);
					onComplete(pullRefreshView, isShowProgress, true);
				} else {
					// Example: a failed pull for page 2 returns currentPage from 2 to 1, so the
					// next pull retries page 2.
					if (tpage > 1 && currentPage == tpage) currentPage--;
					// A rejected first page redraws the cached first page and resets paging to 1.
					String cacheResultJSONArray = CacheManager.getInstance(mActivity).get(params.getMethodName().toString() + TYPEID);
					if (tpage == 1 && !StringUtils.isEmpty(cacheResultJSONArray)) {
						isLoadSuccess = true;
						String cacheData;
						try {
							cacheData = new JSONObject(cacheResultJSONArray).optString("data");
							setDataBundle(cacheData, 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						onComplete(pullRefreshView, isShowProgress, true);
					} else {
						onComplete(pullRefreshView, isShowProgress, false);
					}
				}
			}

			@Override
			public void onNoNetwork() {
				// Same recovery as a rejected reply: roll back the counter, then redraw page 1
				// from the cache if there is one.
				if (tpage > 1 && currentPage == tpage) currentPage--;

				String cacheResultJSONArray = CacheManager.getInstance(mActivity).get(params.getMethodName().toString() + TYPEID);
				if (tpage == 1 && !StringUtils.isEmpty(cacheResultJSONArray)) {
					isLoadSuccess = true;
					String cacheData;
					try {
						cacheData = new JSONObject(cacheResultJSONArray).optString("data");
						setDataBundle(cacheData, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onComplete(pullRefreshView, isShowProgress, true);
				} else {
					onComplete(pullRefreshView, isShowProgress, false);
				}

				
			}

			@Override
			public void onFailure() {
				if (tpage > 1 && currentPage == tpage) currentPage--;

				String cacheResultJSONArray = CacheManager.getInstance(mActivity).get(params.getMethodName().toString() + TYPEID);
				if (tpage == 1 && !StringUtils.isEmpty(cacheResultJSONArray)) {
					isLoadSuccess = true;
					String cacheData;
					try {
						cacheData = new JSONObject(cacheResultJSONArray).optString("data");
						setDataBundle(cacheData, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onComplete(pullRefreshView, isShowProgress, true);
				} else {
					onComplete(pullRefreshView, isShowProgress, false);
				}
			}
		});
	}
	
	
	/**
	 * Page 1 rebuilds the list and binds a fresh adapter; a later page appends its rows or shows a
	 * no-more-data toast. The click listener and empty state are then set from the resulting list.
	 */
	final void setDataBundle(String jsondata, int cur_page) {
		WSListData<MyConnectionsInfo> wsListData = JSONUtils.fromJson(jsondata,
				new TypeToken<WSListData<MyConnectionsInfo>>() {
				});

		if (cur_page == 1) {
			list.clear();
			if (wsListData.getList() != null) {
				list.addAll(wsListData.getList());
			}
			currentPage = 1;
			// The fragment is passed both to the constructor and to setAttentionCallback, so
			// follow actions report back to the four callback methods below.
			adapter = new AttentionAdapter(mActivity, list, this,2);
			adapter.setAttentionCallback(this);
			listView.setAdapter(adapter);
		} else {
			if (wsListData.getList() != null && wsListData.getList().size() > 0) {
				list.addAll(wsListData.getList());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		if (adapter == null) {
			adapter = new AttentionAdapter(mActivity, list, this,2);
			adapter.setAttentionCallback(this);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		
        // Set again on every bind, replacing the previous listener; it reads the list field, so a
        // position always maps to the current rows.
        listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
                        // A user id of 0 opens no page, but the row is still reported read and
                        // marked is_read = "1" locally.
                        if(!String.valueOf(list.get(position).getUser_id()).equals("0")){
                          Intent intent =new Intent(mActivity,WebActivity.class);
                          // WebInfo carries a fixed title, the row's wapurl and the user id as a
                          // string, passed under TAG_WEB_INFO.
                          intent.putExtra("TAG_WEB_INFO",new WebInfo("个人主页",list.get(position).getWapurl(), String.valueOf(list.get(position).getUser_id())));
                          mActivity.startActivity(intent);
                        }
                        updateReadOrNotState(String.valueOf(list.get(position).getUser_id()));
                        list.get(position).setIs_read("1");
                    }
		    });
        
        // Empty state is judged on the whole accumulated list, so an empty later page leaves the
        // loaded rows showing.
        if(list.isEmpty()){
			emptyView.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.no_fans);
			imgEmpty.setImageResource(R.drawable.icon_empty);
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onAttentionStart(String user_id) {
		// Shown when the adapter starts a follow action; each of the three outcome callbacks below
		// hides it again.
		setUIPopProgessBarVisible(View.VISIBLE);
	}

	@Override
	public void onSuccess(String toUserId) {
		setUIPopProgessBarVisible(View.GONE);	
	}

	@Override
	public void onNoNetwork() {
		setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onFailure() {
		setUIPopProgessBarVisible(View.GONE);
	}
	
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The reload runs one second after the pull, posted on the view, and page 1
				// replaces the list.
				initData(false, 1);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// currentPage advances before the request, steps back if that load fails, and is
				// reset by a page-1 result.
				initData(false, ++currentPage);
			}
		}, 1000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BaseApplication.setRefreshQuestion(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(BaseApplication.isRefreshQuestion()){
			initData(true, 1);
		}
		// Redraws rows, for example is_read changes made by a click. The adapter exists only after
		// setDataBundle has run, so the catch covers a resume before any data is bound.
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateAttentionNum() {
		try {
			// Throws if the host is not a MyConnectionsActivity or the fragment is detached; the
			// catch logs the error and the count is left unchanged.
			MyConnectionsActivity v = (MyConnectionsActivity) getActivity();
			v.updateAttentionNum();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports the given user's row as read to the server through mobile.user.read.fansfollow. All
	 * three callbacks are empty, so the outcome changes nothing here, and the caller sets is_read
	 * locally regardless.
	 */
	protected void updateReadOrNotState(String target_id) {
        final ApiRequest req = new ApiRequest("mobile.user.read.fansfollow");
        
        req.addParam("method", req.getMethodName());
        req.addParam("target_id", target_id);
        super.callRequest(req, new RequestCallback() {
            @Override
            public void onSuccess(String tmp) {
            }

            @Override
            public void onFailure() {
            }
            @Override
            public void onNoNetwork() {
            }
        });
    }
}
