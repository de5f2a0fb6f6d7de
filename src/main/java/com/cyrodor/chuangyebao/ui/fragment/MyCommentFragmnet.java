/*
 * Displays a paged, pull-to-refresh list of comment entries, fetched ten at a time through the
 * mobile.article.mycomment.list request. On setup, the cached page-1 response is drawn at once and
 * then page 1 is requested. A successful page-1 reply replaces that cache, and a failed page-1
 * load falls back to it when it is present. initData sends the request and routes each outcome
 * into setDataBundle, which parses the data field and either replaces the shared list (page 1) or
 * appends to it, while currentPage tracks the last page asked for. Tapping a row opens a detail
 * screen by its arc_id, and the empty-state button opens the forum screen.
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.CommentAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.MyCommentInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.bbs.BBSActivity2;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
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

public class MyCommentFragmnet extends BaseFragment implements OnItemClickListener,OnFooterRefreshListener, OnHeaderRefreshListener {
	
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
	@ViewInject(R.id.tv_go)
	TextView            tvGo;
	
	/**
	 * Backing list shared with the adapter: page 1 clears and refills it in place and later pages
	 * append, so the adapter built on it shows each change after notifyDataSetChanged.
	 */
	private List<MyCommentInfo> list = new ArrayList<MyCommentInfo>();

	private CommentAdapter adapter;	
	/**
	 * One request object is reused for every page; initData sets its method, limit and page
	 * parameters before each call, and its method name doubles as the cache key.
	 */
	ApiRequest params;
	
	/**
	 * Last page requested; starts at 1, is advanced by a footer pull and is stepped back when that
	 * load fails.
	 */
	int currentPage = 1;
	private int limit = 10;
	Handler handler = new Handler();
	public static final String COMMENT_TYPE = "COMMENT_TYPE";
	
	private String type;
	boolean isLoadSuccess;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read back from the arguments that newInstance sets; a fragment built any other way has
		// no arguments, so getArguments() returns null here.
		type=getArguments().getString(COMMENT_TYPE);
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflater.inflate(R.layout.activity_my_comment, container, false);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		listView.setEmptyView(emptyView);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void initializationData() {
		super.initializationData();
		params = new ApiRequest("mobile.article.mycomment.list");
		
		// Cache comes first so that stored rows show while the network load of page 1 runs.
		initCacheData(true);
		initData(true, 1);
	}
    
	private void initCacheData(boolean isShowProgress) {
		if (isShowProgress)
			setUINoNetwork(View.GONE);
		// The cache holds the whole raw page-1 response under the method name, and only its data
		// field is parsed.
		String cacheResultJSONArray = CacheManager.getInstance(mActivity).get(params.getMethodName().toString());
		try {
			if (!StringUtils.isEmpty(cacheResultJSONArray)) {
				isLoadSuccess = true;
				String cacheData = new JSONObject(cacheResultJSONArray).optString("data", "");
				setDataBundle(cacheData, 1);
				onComplete(pullRefreshView, true, true);
			} else {
				// Nothing is cached, so the loading UI stays up until the network reply arrives.
				setUILoadingBegin(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	final void initData(final boolean isShowProgress, final int tpage) {
		
		params.addParam("method", params.getMethodName());
		params.addParam("limit", String.valueOf(limit));
		params.addParam("page", String.valueOf(tpage));
		
		super.callRequest(params, new RequestCallback() {
			@Override
			public void onSuccess(String resultJSONArrayData) {
				// Only a reply that checkData accepts is cached and shown; anything else takes the
				// same fallback as a network failure.
				if (checkData(resultJSONArrayData,false)) {
					isLoadSuccess = true;
					String jsondata = null;
					// Only page 1 is written, so the cache mirrors the first page and never a
					// later one.
					if (tpage == 1) {
						CacheManager.getInstance(mActivity).put(params.getMethodName().toString(), resultJSONArrayData);
					}
					try {
						jsondata = new JSONObject(resultJSONArrayData).optString("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					setDataBundle(jsondata, tpage);
					onComplete(pullRefreshView, isShowProgress, true);
					
				} else {
					// Example: after a pull for page 3, currentPage is 3; a rejected reply sets it
					// to 2, so the next pull asks for 3 again. If a page-1 result reset
					// currentPage meanwhile, the equality test fails and it is left at 1.
					if (tpage > 1 && currentPage == tpage) currentPage--;
					// A rejected first page falls back to the cached first page, which replaces
					// the list and resets currentPage to 1.
					String cacheResultJSONArray = CacheManager.getInstance(mActivity).get(params.getMethodName().toString());
					try {
						if (tpage == 1 && !StringUtils.isEmpty(cacheResultJSONArray)) {
							isLoadSuccess = true;
							String cacheData = new JSONObject(cacheResultJSONArray).optString("data", "");
							setDataBundle(cacheData, 1);
							onComplete(pullRefreshView, isShowProgress, true);
						} else {
							onComplete(pullRefreshView, isShowProgress, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onNoNetwork() {
				// Same recovery as a rejected reply: roll back the page counter, and for page 1
				// redraw from the cache if there is one.
				if (tpage > 1 && currentPage == tpage) currentPage--;
				String cacheResultJSONArray = CacheManager.getInstance(mActivity).get(params.getMethodName().toString());
				try {
					if (tpage == 1 && !StringUtils.isEmpty(cacheResultJSONArray)) {
						isLoadSuccess = true;
						String cacheData = new JSONObject(cacheResultJSONArray).optString("data", "");
						setDataBundle(cacheData, 1);
						onComplete(pullRefreshView, isShowProgress, true);
					} else {
						onComplete(pullRefreshView, isShowProgress, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				if (tpage > 1 && currentPage == tpage) currentPage--;
				
				String cacheResultJSONArray = CacheManager.getInstance(mActivity).get(params.getMethodName().toString());
				try {
					if (tpage == 1 && !StringUtils.isEmpty(cacheResultJSONArray)) {
						isLoadSuccess = true;
						String cacheData = new JSONObject(cacheResultJSONArray).optString("data", "");
						setDataBundle(cacheData, 1);
						onComplete(pullRefreshView, isShowProgress, true);
					} else {
						onComplete(pullRefreshView, isShowProgress, false);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Parses jsondata into a WSListData page. Page 1 replaces the whole list and binds a new
	 * adapter; a later page appends its rows, or shows a no-more-data toast when it has none.
	 */
	final void setDataBundle(String jsondata, int cur_page) {
		WSListData<MyCommentInfo> wsListData = JSONUtils.fromJson(jsondata,
				new TypeToken<WSListData<MyCommentInfo>>() {
				});

		// The empty-state view follows whether this reply held any rows, and also sets the
		// no-comment text, image and go button.
		if((wsListData.getList()==null ||wsListData.getList().size()<=0)){
			emptyView.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.nocomment);
			imgEmpty.setImageResource(R.drawable.icon_empty1);
			tvGo.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		
		if ( cur_page == 1) {
			list.clear();
			if (wsListData.getList() != null) {
				list.addAll(wsListData.getList());
			}
			// A page-1 result resets paging, so the next footer pull asks for page 2 even after
			// deeper pages were loaded.
			currentPage = 1;
			adapter = new CommentAdapter(mActivity, list);
			listView.setAdapter(adapter);
		} else {
			if (wsListData.getList() != null && wsListData.getList().size() > 0) {
				list.addAll(wsListData.getList());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		// A later page that comes while no page 1 has loaded (page 1 failed with no cache) builds
		// the adapter too.
		if (adapter == null) {
			adapter = new CommentAdapter(mActivity, list);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	

	
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// The reload runs one second after the pull, posted on the view; page 1 then replaces the
		// list.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, 1);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// currentPage moves forward before the request, steps back if that load fails,
				// and is reset by a page-1 result. After page 1, the first pull asks for page 2.
				initData(false, ++currentPage);
			}
		}, 1000);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(mActivity, CardDetailActivity.class);
		Bundle bundle = new Bundle();
		// The clicked row is cast to MyCommentInfo, and its arc_id goes to the detail screen under
		// the arc_id key.
		bundle.putInt("arc_id", ((MyCommentInfo) parent.getItemAtPosition(position)).getArc_id());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@OnClick(R.id.tv_go)
	public void clickBtnGo(View v){
		Intent intent = new Intent(mActivity, BBSActivity2.class);
		startActivity(intent);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Clears the app-wide refresh flag; if other code sets it while this fragment is paused,
		// onResume reloads page 1.
		BaseApplication.setRefreshQuestion(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(BaseApplication.isRefreshQuestion()){
			initData(true, 1);
		}
	}
	
	
	/**
	 * Stores type under COMMENT_TYPE in the arguments, where onCreate reads it back.
	 */
	public static MyCommentFragmnet newInstance(String type){
		MyCommentFragmnet  mMyCommentFragmnet =new MyCommentFragmnet();
		Bundle data=new Bundle();
		data.putString(COMMENT_TYPE, type);
		mMyCommentFragmnet.setArguments(data);
		return mMyCommentFragmnet;
	}
}
