/*
 * Shows a paged list of QuestionItemInfo items from the mobile.questions.my.get API, filtered by a
 * type value that starts from the fragment argument and changes through EventBus string events.
 * initializationData builds the shared ApiRequest, shows any cached page 1 for the current type,
 * then requests page 1. Header pulls, type events and flagged resumes reload page 1, while footer
 * pulls ask for currentPage + 1. Every result goes through setDataBundle, which replaces or
 * extends the list the adapter wraps. Page-1 responses are cached separately for each type.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.cyrodor.chuangyebao.adapter.QuestionItemAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.QuestionItemInfo;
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

public class MyQuestionFragment extends BaseFragment implements
		OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {
	public static final String ACTION_MY_QUESTION = "ACTION_MY_QUESTION";
	/** 我的问答类型 */
	public static final String Question_Answer_TYPE = "Question_Answer_TYPE";
	private static final String tag = "MyQuestionFragment";

	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	@ViewInject(R.id.listview)
	ListView listView;

	/** 我的分类 */
	String type;
	private List<QuestionItemInfo> list = new ArrayList<QuestionItemInfo>();
	ApiRequest params;
	private QuestionItemAdapter adapter;

	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;

	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;

	@ViewInject(R.id.img_empty)
	ImageView imgEmpty;
	/**
	 * Set to true whenever network or cached data is shown; nothing here sets it back to false.
	 */
	boolean isLoadSuccess;
	/**
	 * Highest page shown for the current type. It is raised only in setDataBundle when a later
	 * page returns items, and it is reset to 1 by page-1 results.
	 */
	int currentPage = 1;
	Handler handler = new Handler();

	/**
	 * 首次进入页面，获取数据，此时加载缓存数据
	 */
	private void initCacheData(boolean isFirst, String type) {
		if (isFirst) {
			this.setUINoNetwork(View.GONE);
		}
		// 缓存的index=method+type

		String value = CacheManager.getInstance(mActivity).get(
				params.getMethod().toString() + type);
		// The cached value is the whole page-1 response body and goes to setDataBundle unchanged.
		// For example, type 2 reads the entry under mobile.questions.my.get2.
		if (!StringUtils.isEmpty(value)) {
			isLoadSuccess = true;
			setDataBundle(value, 1);
			onComplete(pullRefreshView, isFirst, true);
		} else {
			this.setUILoadingBegin(View.VISIBLE);
		}
	}

	/**
	 * 请求指定类型、指定页的数据，请求失败时读取缓存数据
	 */
	final void initData(final boolean isFirst, final String type,
			final int page) {
		// Only method, type and page are set on the reused request; no limit parameter is sent.
		params.addParam("method", params.getMethod());
		// The callbacks use this captured type, not the field, so a later type switch does not
		// change which cache entry they read or write.
		params.addParam("type", type);
		params.addParam("page", String.valueOf(page));
		super.callRequest(params, new RequestCallback() {
			@Override
			public void onFailure() {
				// Only page 1 falls back to the cache. A failed later page completes with false
				// and leaves currentPage unchanged, so the next footer pull asks for the same page
				// again.
				String statuses = CacheManager.getInstance(mActivity).get(
						params.getMethod().toString() + type);
				if (page == 1 && !StringUtils.isEmpty(statuses)) {
					isLoadSuccess = true;
					setDataBundle(statuses, page);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onNoNetwork() {
				String statuses = CacheManager.getInstance(mActivity).get(
						params.getMethod().toString() + type);
				if (page == 1 && !StringUtils.isEmpty(statuses)) {
					isLoadSuccess = true;
					setDataBundle(statuses, page);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onSuccess(String data) {
				// Drops a response whose type no longer matches the field, without calling
				// onComplete, so a request started before a type switch cannot overwrite the new
				// type's list or cache. For example, a type 1 request that finishes after a
				// questiontype3 event is ignored.
				if (!TextUtils.equals(type, MyQuestionFragment.this.type)) {
					return;
				}

				if (checkData(data)) {
					isLoadSuccess = true;
					// 首次拉数据成功后，将首次拉的数据存缓存
					if (page == 1) {
						CacheManager.getInstance(mActivity).put(
								params.getMethod().toString() + type, data);
					}
					// The whole response body is parsed here, not just its data field.
					setDataBundle(data, page);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					// 请求异常后读缓存方法，读完缓存如果为空置为加载失败View
					String statuses = CacheManager.getInstance(mActivity).get(
							params.getMethod().toString() + type);
					if (page == 1 && !StringUtils.isEmpty(statuses)) {
						isLoadSuccess = true;
						setDataBundle(statuses, page);
						onComplete(pullRefreshView, isFirst, true);
					} else {
						onComplete(pullRefreshView, isFirst, false);
					}
				}
			}
		});
	}

	/**
	 * The type is read back with getArguments() in onCreate, so the fragment needs this argument
	 * before it is created.
	 */
	public static MyQuestionFragment newInstance(String type) {
		MyQuestionFragment myQuestionFragment = new MyQuestionFragment();
		Bundle mvargs = new Bundle();
		mvargs.putString(Question_Answer_TYPE, type);
		myQuestionFragment.setArguments(mvargs);

		return myQuestionFragment;
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_my_question, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle resource = getArguments();
		type = resource.getString(Question_Answer_TYPE);
		LogUtils.d(tag, type);
		// Paired with the unregister call in onDestroy, so type events reach the fragment from
		// creation to destruction.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 根据事件切换问答类型并刷新数据
	 */
	@Subscribe
	public void onEvent(String event) {
		// Each questiontypeN event sets type to N and reloads page 1 with isFirst true, and
		// editOrAskOkRefresh goes back to type 0. Any other string leaves type as it is and is
		// only logged.
		if (event.equals("questiontype0")) {
			type = "0";
			initData(true, type, 1);
		} else if (event.equals("questiontype1")) {
			type = "1";
			initData(true, type, 1);
		} else if (event.equals("questiontype2")) {
			type = "2";
			initData(true, type, 1);
		} else if (event.equals("questiontype3")) {
			type = "3";
			initData(true, type, 1);
		} else if (event.equals("questiontype4")) {
			type = "4";
			initData(true, type, 1);
		} else if (event.equals("questiontype5")) {
			type = "5";
			initData(true, type, 1);
		} else if (event.equals("editOrAskOkRefresh")) {
			type = "0";
			initData(true, type, 1);
		}
		LogUtils.d(tag, "type==" + type);
	}

	/**
	 * Parses the body into WSListData and reads getData(). For example, with currentPage 2 a
	 * footer pull loads page 3: if it has 10 items they are appended and currentPage becomes 3,
	 * and if it is empty a no-more-data toast shows and currentPage stays 2.
	 */
	final void setDataBundle(String result, int page) {
		WSListData<QuestionItemInfo> data = JSONUtils.fromJson(result,
				new TypeToken<WSListData<QuestionItemInfo>>() {
				});
		// The empty view with the no-question text and icon is shown whenever the parsed result
		// has no items, whatever the page.
		if (data.getData() != null && data.getData().size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.noquestion);
			imgEmpty.setImageResource(R.drawable.icon_empty);
	
		}
		if (page == 1) {
			list.clear();
			if (data.getData() != null) {
				list.addAll(data.getData());
			}
			currentPage = 1;
			adapter = new QuestionItemAdapter(mActivity, list);
			listView.setAdapter(adapter);
		} else {
			if (data.getData() != null && data.getData().size() > 0) {
				list.addAll(data.getData());
				currentPage = page;
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		// Covers a later page arriving before any page-1 result has created the adapter.
		if (adapter == null) {
			adapter = new QuestionItemAdapter(mActivity, list);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initializationData() {
		super.initializationData();
		// params must exist before both loads below, because each one reads its method name for
		// the cache key and the request.
		params = new ApiRequest("mobile.questions.my.get");

		// 获取缓存数据
		initCacheData(true, type);
		// 获取网络数据
		initData(true, type, 1);

	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		// The ListView also switches emptyView's visibility by adapter count, alongside the
		// toggling in setDataBundle.
		listView.setEmptyView(emptyView);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity, PutQuestionDetailsActivity.class);
		intent.putExtra("question_id",
				String.valueOf(((QuestionItemInfo) parent
						.getItemAtPosition(position)).getQuestion_id()));
		intent.putExtra("isShowTopic", false);
		startActivity(intent);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the shared flag on pause means a raised flag triggers a reload on the next
		// resume, and none on later resumes until it is raised again.
		BaseApplication.setRefreshQuestion(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 only when the shared flag is set; otherwise the list already shown is
		// kept.
		if (BaseApplication.isRefreshQuestion()) {
			initData(true, type, 1);
		}
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Waits 1000 ms before reloading page 1. type is read when the delayed task runs, so a
		// switch during the delay is honoured.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, type, 1);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// currentPage is raised only once a later page has loaded. After a type switch it returns to 1
				// only once that type's page-1 response arrives.
				initData(false, type, currentPage + 1);
			}
		}, 1000);
	}

}
