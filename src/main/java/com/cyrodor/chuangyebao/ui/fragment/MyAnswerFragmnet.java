/*
 * Loads a paged list of answer items from the "mobile.answers.my.get" request, filtered by a type
 * string, and shows it in a pull-to-refresh list. initializationData first paints any cached first
 * page and then requests page 1. Header pulls reload page 1, footer pulls fetch the next page, and
 * EventBus string events switch the type and reload. Every network outcome ends in setDataBundle,
 * which replaces the list for page 1 or appends for later pages, and in onComplete, which ends the
 * refresh state. The first page of each type is cached under the method name plus the type, and a
 * failed first-page request falls back to that cache.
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
import com.cyrodor.chuangyebao.adapter.AnswerAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.AnswerItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.LogUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerFragmnet extends BaseFragment implements OnItemClickListener,
		OnFooterRefreshListener, OnHeaderRefreshListener {
	public static final String ACTION_MY_ANSWER = "ACTION_MY_ANSWER";
	public static final String Question_Answer_TYPE = "Question_Answer_TYPE";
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
	private AnswerAdapter adapter;
	/**
	 * Backing list shared with the adapter; setDataBundle changes it in place and then notifies
	 * the adapter.
	 */
	private List<AnswerItemInfo> list = new ArrayList<AnswerItemInfo>();

	/**
	 * Last page requested: footer pulls pre-increment it, failed later-page loads roll it back,
	 * and page-1 loads reset it to 1.
	 */
	int currentPage = 1;
	/**
	 * One request object is reused by every load, and initData overwrites its type and page
	 * entries each time. Its method name plus the type forms the cache key. It is created in
	 * initializationData, so nothing that reads it may run before that.
	 */
	ApiRequest params;
	Handler handler = new Handler();
	boolean isLoadSuccess;
	/**
	 * Answer type filter, read from the arguments in onCreate and replaced by onEvent; it is both
	 * a request parameter and part of the cache key.
	 */
	String type;
	private static final String tag = "MyAnswerFragmnet";

	/**
	 * Paints the cached first page for this type, if there is one, before the network answers;
	 * with no cache it shows the loading state instead. For example, method name M with type "1"
	 * reads the key M + "1".
	 */
	private void initCacheData(boolean isOneLoading, String type) {
		if (isOneLoading) {
			setUINoNetwork(View.GONE);
		}
		String data = CacheManager.getInstance(mActivity).getString(params.getMethod().toString()+type);
		if (!StringUtils.isEmpty(data)) {
			isLoadSuccess = true;
			setDataBundle(data, 1);
			onComplete(pullRefreshView, isOneLoading, true);
		}else {
			setUILoadingBegin(View.VISIBLE);
		}
	}

	/**
	 * isOneLoading is passed through to onComplete: it is true for loads from initializationData,
	 * onEvent and onResume, and false for pull-refresh loads.
	 */
	final void initData(final boolean isOneLoading, final String type, final int page) {
		
		params.put("method",params.getMethod());
		params.put("type", type);
		params.put("page", String.valueOf(page));
		
		// All three callbacks share one rule. A failed page 1 falls back to the cache for this
		// type, while a failed later page only steps currentPage back, so the next footer pull
		// asks for the same page again. For example, a pull that moves currentPage to 3 and then
		// fails leaves it at 2, and the next pull requests 3 again.
		super.callRequest(params, new RequestCallback() {

			@Override
			public void onNoNetwork() {
				String data = CacheManager.getInstance(mActivity).getString(params.getMethod().toString()+type);
				if (page == 1 && !StringUtils.isEmpty(data)) {
					isLoadSuccess = true;
					setDataBundle(data, page);
					onComplete(pullRefreshView, isOneLoading, true);
				}else {
					if (page > 1) {
						currentPage = page - 1;
					}
					onComplete(pullRefreshView, isOneLoading, false);
				}
			}

			@Override
			public void onFailure() {
				String data = CacheManager.getInstance(mActivity).getString(params.getMethod().toString()+type);
				if (page == 1 && !StringUtils.isEmpty(data)) {
					isLoadSuccess = true;
					setDataBundle(data, page);
					onComplete(pullRefreshView, isOneLoading, true);
				}else {
					if (page > 1) {
						currentPage = page - 1;
					}
					onComplete(pullRefreshView, isOneLoading, false);
				}
			}

			@Override
			public void onSuccess(String result) {
				// checkData decides whether the response is usable. Only accepted first pages
				// overwrite the cache, so later pages never replace the cached first page.
				if (checkData(result, false)) {
					isLoadSuccess = true;
					if (page==1) {
						CacheManager.getInstance(mActivity).put(params.getMethod().toString()+type, result);
					} 
					
					setDataBundle(result, page);
					onComplete(pullRefreshView, isOneLoading, true);
				}else {
					String data = CacheManager.getInstance(mActivity).getString(params.getMethod().toString()+type);
					if (page == 1 && !StringUtils.isEmpty(data)) {
						isLoadSuccess = true;
						setDataBundle(data, page);
						onComplete(pullRefreshView, isOneLoading, true);
					}else {
						if (page > 1) {
							currentPage = page - 1;
						}
						onComplete(pullRefreshView, isOneLoading, false);
					}
				}
			}
		});
		}

	/**
	 * Stores the type in the arguments; onCreate reads that bundle without a null check, so the
	 * fragment must be built here.
	 */
	public static MyAnswerFragmnet newInstance(String type) {
		MyAnswerFragmnet f = new MyAnswerFragmnet();

		Bundle args = new Bundle();
		args.putString(Question_Answer_TYPE, type);
		f.setArguments(args);

		return f;
	}

	/**
	 * Parses the response into a WSListData, then replaces the list for page 1 or appends to it
	 * for later pages. The empty view follows only the page just parsed, not the whole list.
	 */
	final void setDataBundle(String jsonStr, int page) {

		WSListData<AnswerItemInfo> data = JSONUtils
				.fromJson(jsonStr,
						new TypeToken<WSListData<AnswerItemInfo>>() {
						});
		if(data.getData()!=null&&data.getData().size()>0){
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.noanswer);
			imgEmpty.setImageResource(R.drawable.icon_empty);
		}
		
		// A first page rebuilds the adapter over the cleared list and restarts currentPage at 1.
		if (page == 1) {
			list.clear();
			if (data.getData() != null) {
				list.addAll(data.getData());
			}
			currentPage = 1;
			adapter = new AnswerAdapter(mActivity, list);
			listView.setAdapter(adapter);
		} else {
			if (data.getData() != null && data.getData().size() > 0) {
				list.addAll(data.getData());
			} else
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
		}
		// Covers a later page arriving before any first page has built the adapter.
		if (adapter == null) {
			adapter = new AnswerAdapter(mActivity, list);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_my_answer, container, false);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		// params must exist before initCacheData and initData, since both read its method name.
		params = new ApiRequest("mobile.answers.my.get");
		initCacheData(true, type);
		initData(true, type, 1);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		type = bundle.getString(Question_Answer_TYPE);
		// Stays registered until onDestroy, so events can arrive while the fragment is paused.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(String event) {
		if (event.equals("answertype0")) {
			type="0";
			initData(true, type, 1);
		}else if (event.equals("answertype1")) {
			type="1";
			initData(true, type, 1);
		}else if (event.equals("answertype2")) {
			type="2";
			initData(true, type, 1);
		}else if (event.equals("answertype3")) {
			type="3";
			initData(true, type, 1);
		}else if(event.equals("upate_ok")){
			type="0";
			initData(true, type, 1);
		}
		LogUtils.d(tag, "type=="+type);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 1000 ms delay defers the request. currentPage is incremented when the runnable runs,
		// and a failure rolls it back.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, type,++currentPage);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads page 1 after the same delay; setDataBundle then resets currentPage.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, type, 1);
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity,
				PutQuestionDetailsActivity.class);
		// Takes the item from the adapter by position and opens its question, passing the id as a
		// string and isShowTopic as false.
		AnswerItemInfo info=(AnswerItemInfo)parent.getItemAtPosition(position);
		intent.putExtra("question_id", String.valueOf(info.getQuestion_id()));
		intent.putExtra("isShowTopic", false);
		startActivity(intent);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the application-wide refresh flag on leaving. A flag set while this fragment was
		// resumed is therefore dropped, while one set while it is paused triggers a page-1 reload
		// in onResume.
		BaseApplication.setRefreshQuestion(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(BaseApplication.isRefreshQuestion()){
			initData(true, type, 1);
		}
	}
}
