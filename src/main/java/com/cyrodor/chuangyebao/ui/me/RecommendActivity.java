/*
 * Shows a paged list of recommendation messages from the "mobile.user.mymessage.list210" request
 * with type "2", and caches the first page under a key built from the request method plus that
 * type. On start the cached first page is shown, then page 1 is requested; pulling down reloads
 * page 1 and pulling up requests the next page, each after a one-second delay. Every network
 * outcome either parses data through setDataBundle or only ends the refresh through onComplete,
 * and a failed page-1 load falls back to the cache. Tapping an item reports its push message id,
 * marks it read and opens a screen chosen by its open and action types.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.MessageItemAdapter;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.net.RequestParams;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {
	@ViewInject(R.id.top_title)
	TextView tvTitle;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	@ViewInject(R.id.listview)
	ListView listView;
	private MessageItemAdapter adapter;
	/**
	 * Backing list the adapter shows; setDataBundle clears and refills it for page 1 and appends
	 * to it for later pages, so the same list object stays in use.
	 */
	private List<MessageItemInfo> itemList = new ArrayList<MessageItemInfo>();
	/**
	 * Last page whose items are in the list: reset to 1 when page 1 is parsed, set to n when a
	 * non-empty page n is appended.
	 */
	int currentPage = 1;
	private Context parentContext;
	private int limit = 10;// 每页显示10条数据
	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;
	boolean isEditstate = false;
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	Handler handler = new Handler();
	RequestParams params;
	/**
	 * Set once any data, from network or cache, has been parsed; MyRunnable reads it to decide
	 * whether the loading view stays visible.
	 */
	boolean isLoadSuccess;
	/**
	 * Sent as the "type" parameter and appended to the method name to form the cache key, so this
	 * screen's cache is separate from other types of the same request.
	 */
	public static final String TYPEID = "2";

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_system_message);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		// 初始化Data
		params = new RequestParams("mobile.user.mymessage.list210");
		// Cache first so the list appears before the network answers; this must follow the
		// creation of params because the cache key is read from it.
		initCacheData(true);
		initData(true, 1);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		tvTitle.setText("我的推荐");
		tvEmpty.setText(R.string.no_system_message);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
	};

	/**
	 * 先加载缓存的数据
	 */
	private void initCacheData(boolean isFirst) {
		if (isFirst) {
			setUINoNetwork(View.GONE);
			// One second after start, MyRunnable hides the loading view if cache or network data
			// has arrived by then, and shows it otherwise.
			handler.postDelayed(new MyRunnable(), 1000);
		}

		String cache = CacheManager.getInstance(mActivity).get(
				params.getMethod().toString() + TYPEID);
		// With no cache, isLoadSuccess stays false and the list is left to the network request.
		if (StringUtils.isEmpty(cache)) {
			return;
		}

		isLoadSuccess = true;
		// Cached data is always the first page, so it replaces the whole list.
		setDataBundle(cache, isFirst, 1);

		onComplete(pullRefreshView, isFirst, true);
	}

	/**
	 * 加载数据
	 */
	public void initData(final boolean isFirst, final int currentPage) {
		// The same params field is reused for every load; only the page value changes between
		// calls.
		params.put("method", params.getMethod());
		params.put("type", TYPEID);
		params.put("limit", String.valueOf(limit));
		params.put("page", String.valueOf(currentPage));

		super.callRequest(params, new RequestCallback() {
			@Override
			public void onSuccess(String msg) {
				if (checkData(msg, false)) {
					isLoadSuccess = true;
					isEditstate = false;
					// Only page 1 is stored, so the cache always holds the latest first page.
					if (currentPage == 1) {// 只缓存第一页数据
						CacheManager.getInstance(mActivity)
								.put(params.getMethod().toString()+TYPEID, msg);
					}
					setDataBundle(msg, isFirst, currentPage);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					// 加载缓存中的数据
					String cache = CacheManager.getInstance(mActivity)
							.get(params.getMethod().toString()+TYPEID);
					// Later pages never fall back to the cache; the list keeps its current items
					// and the refresh ends as failed.
					if (currentPage != 1 || StringUtils.isEmpty(cache)) {
						onComplete(pullRefreshView, isFirst, false);
					} else {
						isLoadSuccess = true;
						// Only a failed page-1 load falls back to the cache, which replaces the
						// whole list.
						setDataBundle(cache, isFirst, 1);
						onComplete(pullRefreshView, isFirst, true);
					}
				}
			}

			@Override
			public void onFailure() {
				// 加载缓存中的数据
				String cache = CacheManager.getInstance(mActivity)
						.get(params.getMethod().toString()+TYPEID);
				// Same fallback as the rejected-response branch in onSuccess.
				if (currentPage != 1 || StringUtils.isEmpty(cache)) {
					onComplete(pullRefreshView, isFirst, false);
				} else {
					isLoadSuccess = true;
					setDataBundle(cache, isFirst, 1);
					onComplete(pullRefreshView, isFirst, true);
				}
			}

			public void onNoNetwork() {
				// 加载缓存中的数据
				String cache = CacheManager.getInstance(mActivity)
						.get(params.getMethod().toString()+TYPEID);
				// Same fallback again when there is no network.
				if (currentPage != 1 || StringUtils.isEmpty(cache)) {
					onComplete(pullRefreshView, isFirst, false);
				} else {
					isLoadSuccess = true;
					setDataBundle(cache, isFirst, 1);
					onComplete(pullRefreshView, isFirst, true);
				}
			};
		});
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// The next page is requested one second after the pull-up gesture.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page advances only when the next page's items are parsed in setDataBundle.
				// It returns to 1 when a page-1 response is parsed there.
				initData(false, currentPage + 1);
			}
		}, 1000);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, 1);
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			MessageItemInfo item = (MessageItemInfo) parent.getItemAtPosition(position);
			// The id is reported before any navigation, whatever the item's target.
			uploadPushMsgId(item.getPushmsg_id());
			// Marks the item read locally; onResume calls notifyDataSetChanged so the list redraws
			// it after returning.
			item.setIs_read("1");
			// Open type 0 picks a native screen by action type; any other value opens the item's
			// URL in WebActivity under the message title.
			if (item.getOpen_type() == 0) {
				Intent it;
				switch (item.getAction_type()) {
				case 1:
					it = new Intent(mActivity, PutQuestionDetailsActivity.class);
					if (!StringUtils.isEmpty(item.getTarget_id())) {
						it.putExtra("question_id", item.getTarget_id());
						startActivity(it);
					}
					break;
				case 2:
					it = new Intent(mActivity, TopicDetalActivity.class);
					if (!StringUtils.isEmpty(item.getTarget_id())) {
						it.putExtra("topic_id", item.getTarget_id());
						startActivity(it);
					}
					break;
				case 3:
					it = new Intent(mActivity, ProjectDetailActivity.class);
					if (!StringUtils.isEmpty(item.getTarget_id())) {
						it.putExtra("TAG_PROJECT_INFO", new ProjectItemInfo(item.getTarget_id()));
						startActivity(it);
					}
					break;
				case 4:
					it = new Intent(mActivity, CardDetailActivity.class);
					if (!StringUtils.isEmpty(item.getTarget_id())) {
						// A target id that is not a number throws here; the catch below logs it
						// and nothing is opened.
						it.putExtra("arc_id", Integer.parseInt(item.getTarget_id()));
						startActivity(it);
					}
					break;
				case 5:
					it = new Intent(mActivity, MessageDetailsActivity.class);
					it.putExtra("MessageItemInfo", item);
					it.putExtra("pushmsg_id", String.valueOf(item.getPushmsg_id()));
					startActivity(it);
					break;
				default:
					startActivity(new Intent());
					break;
				}
			} else {
				Intent intent = new Intent(mActivity, WebActivity.class);
				intent.putExtra("TAG_WEB_INFO", new WebInfo(item
						.getMsg_title(), item.getOpen_url()));
				mActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The adapter exists only after a non-empty page 1 has been parsed; until then this
			// call throws and the empty catch ignores it.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	/**
	 * 上报消息ID
	 */
	private void uploadPushMsgId(String msgId) {
		// A local params object, so the shared list request params are left untouched.
		RequestParams params = new RequestParams("moblie.push.message.state");
		params.put("method", params.getMethod());
		params.put("msgid", msgId);
		super.callRequest(params, new RequestCallback() {
			@Override
			public void onSuccess(String msg) {
				checkData(msg);
			}

			@Override
			public void onNoNetwork() {
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * 解析数据
	 */
	protected void setDataBundle(String jsonData, boolean isFirst,
			int currentPage) {
		try {
			WSListData<MessageItemInfo> dataBundle = JSONUtils
					.fromJson(jsonData,
							new TypeToken<WSListData<MessageItemInfo>>() {
							});
			List<MessageItemInfo> itemList = dataBundle.getData();
			// An empty later page shows a "no more data" toast and leaves currentPage unchanged,
			// so the next pull-up asks for the same page again. On the first load the list is
			// cleared.
			if (itemList.size() <= 0) {// 当返回记录条数为0
				if (currentPage != 1) {
					ToastUtils.show(mActivity, getString(R.string.no_more_data));
				}
				if (isFirst) {
					onComplete(pullRefreshView, isFirst, true);
					// 没有数据的时候，清空itemlist，刷新Adapter
					this.itemList.clear();
					adapter.notifyDataSetChanged();
				}
			} else {// 当返回记录条数大于0
				// Example: page 1 with 10 items gives a 10-item list and currentPage 1; page 2
				// with 4 items makes it 14 items and currentPage 2; an empty page 3 only shows the
				// toast.
				if (currentPage == 1) {// 当是第一页数据的时候
					// 添加itemList，添加adapter，刷新Adapter
					this.itemList.clear();
					this.itemList.addAll(itemList);
					this.currentPage = 1;
					// A new adapter over the same list is created and attached on every page-1
					// parse.
					adapter = new MessageItemAdapter(mActivity, this.itemList);
					listView.setAdapter(adapter);
				} else {
					if (dataBundle.getData().size() > 0) {
						this.itemList.addAll(itemList);
						this.currentPage = currentPage;
					} else {
						ToastUtils.show(mActivity,
								getString(R.string.no_more_data));
					}

				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 延时后根据加载结果显示或隐藏加载中界面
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
}
