/*
 * Shows a paged list of the user's messages of type TYPEID, fetched with the
 * "mobile.user.mymessage.list210" request, and keeps the last page-1 response in CacheManager.
 * initializationData first draws the cached page and then requests page 1; pulling down reloads
 * page 1 and pulling up asks for the next page, each after a one-second delay. Every outcome,
 * whether live or cached, goes through setDataBundle, which parses the JSON and either replaces
 * itemList or adds to it. A string EventBus event turns edit mode on or off: in edit mode a tap
 * toggles the item's selection, otherwise it marks the message read and opens a question screen or
 * a web page. Outside callers use doRefreshList to switch every item's state and both pull
 * gestures together.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Context;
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
import com.cyrodor.chuangyebao.adapter.MessageItemAdapter;
import com.cyrodor.chuangyebao.adapter.holder.MessageItemHolder;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionMessageFragmnet extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Sent as the "type" parameter and appended to the method name to form the cache key.
	 */
	public static final String TYPEID = "5";
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;
	@ViewInject(R.id.listview)
	ListView listView;
	/**
	 * Created once in initializationData, so initData and initCacheData must not run before it
	 * exists; each initData call adds its parameters to this same object.
	 */
	ApiRequest params;
	private MessageItemAdapter adapter;
	private List<MessageItemInfo> itemList = new ArrayList<MessageItemInfo>();

	/**
	 * Last page loaded. A page-1 result resets it to 1, and a successful footer refresh raises it
	 * to the page that was requested.
	 */
	int currentPage = 1;
	/**
	 * Page size, sent as "limit".
	 */
	private int limit = 10;

	/**
	 * Set by onEvent and cleared by each response that passes checkData; it decides whether an
	 * item tap selects or opens.
	 */
	boolean isEditstate = false;
	Handler handler = new Handler();

	/**
	 * True once any data, live or cached, has been shown; the one-second check in initCacheData
	 * reads it to decide whether to hide the loading view.
	 */
	boolean isLoadSuccess;

	private Context parentContext;

	private AppSetting setting;

	private PublicUtils utils;

	public MyQuestionMessageFragmnet() {
	}

	public MyQuestionMessageFragmnet(Context context) {
		this.parentContext = context;
	}

	private PublicUtils getPublicUtils() {
		if (utils == null)
			utils = new PublicUtils(mActivity);
		return utils;
	}

	private AppSetting getSetting() {
		if (setting == null)
			setting = new AppSetting();
		return setting;
	}

	/**
	 * When isLoding is true, shows the loading view and checks one second later, hiding it only if
	 * data has arrived by then. If a page-1 response is cached, it is drawn at once so the list is
	 * not blank while the network request runs.
	 */
	private void initCacheData(boolean isLoding) {

		if (isLoding) {
			this.setUILoadingBegin(View.VISIBLE);
			this.setUINoNetwork(View.GONE);
			// 等待一秒后，清除加载状态
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (isLoadSuccess) {
						setUILoadingBegin(View.GONE);

					} else {
						setUILoadingBegin(View.VISIBLE);
					}
				}
			}, 1000);
		}
		// The key is the request's method name with TYPEID appended; initData writes to the same
		// key after a successful page-1 load.
		String cache = CacheManager.getInstance(mActivity).get(
				params.getMethod().toString() + TYPEID);

		if (!StringUtils.isEmpty(cache)) {
			isLoadSuccess = true;
			setDataBundle(cache, isLoding, 1);
			this.onComplete(pullRefreshView, isLoding, true);
		}
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_question_message, container,
				false);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		params = new ApiRequest("mobile.user.mymessage.list210");
		// The cached page is drawn first, and the live page 1 replaces it when it arrives.
		initCacheData(true);
		initData(true, 1);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		tvEmpty.setText(R.string.no_remind_message);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);// 订阅事件
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 获取广播
	 * 
	 * @param str
	 */
	@Subscribe
	public void onEvent(String str) {
		// Only these two strings change edit mode; any other string event leaves it as it is.
		if (str.equals("isMyQuestionEditstate")) {
			isEditstate = true;
		} else if (str.equals("isMyQuestionNotEditstate")) {
			isEditstate = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			MessageItemInfo mMessage = (MessageItemInfo) parent
					.getItemAtPosition(position);

			// The row's holder is stored as the view's tag; in edit mode nothing is opened and the
			// server is not told.
			if (isEditstate) {
				MessageItemHolder holder = (MessageItemHolder) view.getTag();

				adapter.toggleSelect(holder, mMessage);
			} else {

				// Reports the message to the server without using the reply, then marks it read
				// locally before opening it.
				uploadPushMsgId(mMessage.getPushmsg_id());

				// 已读标示
				mMessage.setIs_read("1");

				// With open_type 0, the screen is chosen by action_type, and 1 opens the question
				// details for target_id; any other open_type shows open_url in WebActivity under
				// the message title.
				if (mMessage.getOpen_type() == 0) {
					Intent intent;
					switch (mMessage.getAction_type()) {
					case 1:// 问题
						intent = new Intent(mActivity,
								PutQuestionDetailsActivity.class);
						intent.putExtra("question_id", mMessage.getTarget_id());
						startActivity(intent);

						break;
					default:
						startActivity(new Intent());
						break;
					}
				} else {
					Intent intent = new Intent(mActivity, WebActivity.class);
					intent.putExtra(
							"TAG_WEB_INFO",
							new WebInfo(mMessage.getMsg_title(), mMessage
									.getOpen_url()));
					mActivity.startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a failed cast, is only logged, so the tap has no effect.
			e.printStackTrace();
		}
	}

	/**
	 * Parses mStr into a list of MessageItemInfo. Page 1 replaces itemList and installs a fresh
	 * adapter; a later page is appended. An empty result on a later page shows a "no more data"
	 * toast, and with isLoading an empty result also clears the shown list. A parse error is
	 * logged and the list is left unchanged.
	 */
	protected void setDataBundle(String mStr, boolean isLoading, int page) {
		try {
			WSListData<MessageItemInfo> mListData = JSONUtils.fromJson(mStr,
					new TypeToken<WSListData<MessageItemInfo>>() {
					});

			if (mListData.getData().size() <= 0) {// 没有数据

				if (page != 1) {
					ToastUtils.show(mActivity, getString(R.string.no_more_data));
				}
				if (isLoading) {
					onComplete(pullRefreshView, isLoading, true);
					itemList.clear();
					adapter.notifyDataSetChanged();
				}
				return;
			}

			// 第一页的时候，就清零集合
			if (page == 1) {
				itemList.clear();
				itemList.addAll(mListData.getData());
				currentPage = 1;
				adapter = new MessageItemAdapter(mActivity, itemList);
				listView.setAdapter(adapter);
			} else {
				if (mListData.getData().size() > 0) {
					itemList.addAll(mListData.getData());
				} else {
					ToastUtils.show(mActivity, getString(R.string.no_more_data));
				}
			}

			// Covers a later page arriving before any page-1 data has created the adapter.
			if (adapter == null) {
				adapter = new MessageItemAdapter(mActivity, itemList);
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page. When the response passes checkData it is shown, currentPage becomes page,
	 * and only page 1 is cached. A response that fails checkData, a network failure, or no network
	 * all fall back to the cached page 1 if there is one; otherwise onComplete reports failure.
	 */
	public void initData(final boolean isLoading, final int page) {
		params.addParam("method", params.getMethod());
		params.addParam("type", TYPEID);
		params.addParam("limit", String.valueOf(limit));
		params.addParam("page", String.valueOf(page));

		super.callRequest(params, new RequestCallback() {

			@Override
			public void onSuccess(String t) {

				if (checkData(t)) {
					isLoadSuccess = true;
					// A fresh successful load leaves edit mode, so taps open messages again.
					isEditstate = false;
					currentPage = page;
					if (page == 1) {
						CacheManager.getInstance(mActivity).put(
								params.getMethod().toString() + TYPEID, t);
					}
					setDataBundle(t, isLoading, page);
					onComplete(pullRefreshView, isLoading, true);
				} else {
					// 判断是否缓存了数据
					String cache = CacheManager.getInstance(mActivity).get(
							params.getMethod().toString() + TYPEID);

					if (!StringUtils.isEmpty(cache)) {
						isLoadSuccess = true;
						// The cache holds only page 1, so it is drawn as page 1. For example,
						// after pages 1 to 3 are shown, a failed request for page 4 replaces them
						// with the cached items and resets currentPage to 1.
						setDataBundle(cache, isLoading, 1);
						onComplete(pullRefreshView, isLoading, true);
					} else {
						onComplete(pullRefreshView, isLoading, false);
					}
				}

			}

			@Override
			public void onFailure() {
				// 判断是否缓存了数据
				String cache = CacheManager.getInstance(mActivity).get(
						params.getMethod().toString() + TYPEID);

				if (!StringUtils.isEmpty(cache)) {
					isLoadSuccess = true;
					setDataBundle(cache, isLoading, 1);
					onComplete(pullRefreshView, isLoading, true);
				} else {
					onComplete(pullRefreshView, isLoading, false);
				}
			}

			@Override
			public void onNoNetwork() {
				// 判断是否缓存了数据
				String cache = CacheManager.getInstance(mActivity).get(
						params.getMethod().toString() + TYPEID);

				if (!StringUtils.isEmpty(cache)) {
					isLoadSuccess = true;
					setDataBundle(cache, isLoading, 1);
					onComplete(pullRefreshView, isLoading, true);
				} else {
					onComplete(pullRefreshView, isLoading, false);
				}
			}
		});
	}

	// 请求参数：
	// pushmsgid 推送消息id
	@SuppressWarnings("rawtypes")
	private void uploadPushMsgId(final String pushmsgid) {
		ApiRequest params = new ApiRequest("moblie.push.message.state");
		params.addParam("method", params.getMethod());
		// 推送消息id
		params.addParam("msgid", pushmsgid);
		super.callRequest(params, new RequestCallback() {

			@Override
			public void onSuccess(String t) {

			}

			@Override
			public void onFailure() {

			}

			@Override
			public void onNoNetwork() {

			}
		});
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Waits one second before requesting.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Asks for the page after the last one loaded; after page 1 this asks for page 2.
				initData(false, currentPage + 1);
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Passes isLoading false, so an empty page-1 reply does not clear the list already
				// shown.
				initData(false, 1);
			}
		}, 1000);

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	/**
	 * Clears every item's selection by passing isSelect 0.
	 */
	public void doRefreshList(int isedit) {
		doRefreshList(isedit, 0);
	}

	/**
	 * An isedit of 0 enables both pull gestures and any other value disables them; every item then
	 * takes isedit as its state and isSelect as its selection flag.
	 */
	public void doRefreshList(int isedit, int isSelect) {
		if (isedit == 0) {
			pullRefreshView.setHeadRefresh(true);
			pullRefreshView.setFooterRefresh(true);
		} else {
			pullRefreshView.setHeadRefresh(false);
			pullRefreshView.setFooterRefresh(false);
		}
		for (MessageItemInfo mMessage : itemList) {
			mMessage.setState(isedit);
			mMessage.setIsSelect(isSelect);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns itemList itself rather than a copy, so callers see and share the adapter's data.
	 */
	public List<MessageItemInfo> getList() {
		return itemList;
	}

}
