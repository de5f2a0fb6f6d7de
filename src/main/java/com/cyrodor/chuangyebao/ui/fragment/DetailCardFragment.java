/*
 * Shows the posts of one topic inside the topic detail screen, in three modes: all posts (with a
 * pinned block above them), hot posts ("hot" sign) and new posts ("new" sign). String events from
 * EventBus switch the mode by clearing every list and loading the first page of that mode, and
 * `postType` records the mode so later pulls follow it. A header pull reloads the first page of
 * the current mode, while a footer pull asks `initMorePost` for the next page and appends it to
 * that mode's list. `currentPage` is shared by all paths: footer pulls raise it, first-page
 * binding resets it to 1, and failed next-page requests lower it again. `onShow` and `onHide` show
 * or hide the host activity's header.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.cyrodor.chuangyebao.adapter.TopicDetailBottomAdapter;
import com.cyrodor.chuangyebao.adapter.TopicDetailTopAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomListView;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView2;
import com.cyrodor.chuangyebao.view.PullToRefreshView2.OnTopicDetailHeader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DetailCardFragment extends BaseFragment implements
		OnFooterRefreshListener, OnHeaderRefreshListener, OnTopicDetailHeader {
	/**
	 * Bundle key under which `newInstance` stores the topic id; `onCreate` reads it back into
	 * `topic_id`.
	 */
	public static final String TYPE_ID = "TYPEID";// 类型id
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	@ViewInject(R.id.tv_empty)
	TextView tvEmpty; // 空视图文本
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView2 pullRefreshView;
	@ViewInject(R.id.lin_detail_top)
	LinearLayout detailTop;
	@ViewInject(R.id.listview)
	ListView listView;
	@ViewInject(R.id.mListView)
	CustomListView topListView;
	@ViewInject(R.id.mListView1)
	CustomListView bottomListView;
	/**
	 * Topic id sent with every request; stays null if the arguments or key are missing, because
	 * `onCreate` catches the failure.
	 */
	private String topic_id;
	/**
	 * Last page requested by a footer pull. It is raised before the request is sent, reset to 1
	 * whenever a first page is bound, and lowered again when that page's request fails.
	 */
	int currentPage = 1;
	/**
	 * Pinned posts; filled only from the all-posts response and cleared on every mode switch.
	 */
	private List<TopicDetailCardInfo> toplist = new ArrayList<TopicDetailCardInfo>();
	/**
	 * All-posts list; the bottom adapter is bound to it in the "" mode.
	 */
	List<TopicDetailCardInfo> bottomlist = new ArrayList<TopicDetailCardInfo>();
	/**
	 * Hot-posts list, bound to the bottom adapter in "hot" mode.
	 */
	private List<TopicDetailCardInfo> retielist = new ArrayList<TopicDetailCardInfo>();
	/**
	 * New-posts list, bound to the bottom adapter in "new" mode.
	 */
	private List<TopicDetailCardInfo> xintielist = new ArrayList<TopicDetailCardInfo>();
	/**
	 * Adapter of the bottom list. It is replaced each time a first page or a further page is
	 * bound, and stays null until the first successful bind, so callers check for null before
	 * notifying.
	 */
	TopicDetailBottomAdapter topicDetailBottomAdapter;
	private TopicDetailTopAdapter topicDetailTopAdapter;
	/**
	 * Current mode: "hot", "new" or "" for all posts. It is the sign sent for further pages and
	 * picks both the list that grows and the header refresh path.
	 */
	String postType = "";
	/**
	 * This instance's activity, set by newInstance. It is null when the system rebuilt the
	 * fragment; onShow/onHide then use the host activity.
	 */
	private TopicDetalActivity mTopicDetalActivity;
	/**
	 * The "hot" and "new" values are the same strings that `postType` holds and that
	 * `initMorePost` compares against.
	 */
	private static final String IS_RETIE = "hot";//最热数据参数
	private static final String IS_XINTIE = "new";//最新数据参数
	private static final String IS_NORMAL = "";//所有数据参数

	/**
	 * Loads the first hot page. No page parameter is sent, so `page` only feeds the cache key and
	 * `setHotListBundle`; `isFirst` decides whether the loading overlay is shown.
	 */
	private void initRetieData(final boolean isFirst, final int page) {
		if (isFirst) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
		}
		final ApiRequest request = new ApiRequest(
				"mobile.topic.mhn.article");
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topic_id);
		request.addParam("sign", IS_RETIE);//最热传的sign值
		super.callRequest(request, new RequestCallback() {
			@Override
			public void onSuccess(String response) {
				if (checkData(response)) {
					setUILoadingBegin(View.GONE);
					CacheManager.getInstance(mActivity).put(request.getMethod().toString() + page,
							response);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						String dataString = jsonObject.optString("data", "");
						// `data` is compared as raw text; a missing `data` yields "" rather than
						// "[]", so it goes down the binding path instead of showing the empty
						// view.
						if (!"[]".equals(dataString)) {
							setHotListBundle(response, page);
							emptyView.setVisibility(View.GONE);
						} else if ("[]".equals(dataString)) {
							emptyView.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reports success even when the JSON failed to parse, because the catch above
					// only logs the error.
					onComplete(pullRefreshView, isFirst, true);
				} else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onFailure() {
				onComplete(pullRefreshView, isFirst, false);
			}

			@Override
			public void onNoNetwork() {
				onComplete(pullRefreshView, isFirst, false);

			}

		});
	}

	/**
	 * Same flow as `initRetieData` but with the "new" sign, binding through `setXintieListBundle`
	 * into `xintielist`.
	 */
	private void initXintieData(final boolean isFirst, final int page) {
		if (isFirst) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
		}
		final ApiRequest request = new ApiRequest(
				"mobile.topic.mhn.article");
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topic_id);
		request.addParam("sign", IS_XINTIE);//新帖传的sign值
		super.callRequest(request, new RequestCallback() {
			@Override
			public void onSuccess(String response) {
				if (checkData(response)) {
					setUILoadingBegin(View.GONE);
					CacheManager.getInstance(mActivity).put(request.getMethod().toString() + page,
							response);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);

						String dataString = jsonObject.optString("data", "");
						if (!"[]".equals(dataString)) {
							setXintieListBundle(response, page);
							emptyView.setVisibility(View.GONE);
						} else if ("[]".equals(dataString)) {
							emptyView.setVisibility(View.VISIBLE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					onComplete(pullRefreshView, isFirst, true);
				} else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onFailure() {
				onComplete(pullRefreshView, isFirst, false);
			}

			@Override
			public void onNoNetwork() {
				onComplete(pullRefreshView, isFirst, false);
			}
		});
	}

	/**
	 * 构造函数接收值
	 * 
	 * @param typeId
	 *            话题id
	 * @param activity
	 *            所在的话题详情界面
	 */
	public static DetailCardFragment newInstance(String typeId,
			TopicDetalActivity activity) {
		// The activity is held in a field rather than the Bundle, so it does not survive the
		// system rebuilding the fragment; `getTopicDetalActivity` then falls back to
		// `getActivity()`.
		DetailCardFragment cardFragment = new DetailCardFragment();

		Bundle args = new Bundle();
		args.putString(TYPE_ID, typeId);
		cardFragment.setArguments(args);
		cardFragment.mTopicDetalActivity = activity;
		return cardFragment;
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_topic_detail_card, container,
				false);
	}

	/**
	 * Loads the all-posts first page from a different method than the hot/new requests. `data`
	 * must be an object holding an `article` object, whose `top` array drives the pinned block and
	 * whose `list` array drives the bottom list. A parse failure at any level skips the remaining
	 * view updates.
	 */
	public void initData(final boolean isFirst, final int page) {
		if (isFirst) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
		}

		final ApiRequest request = new ApiRequest(
				"mobile.topic.detail.get");
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topic_id);

		super.callRequest(request, new RequestCallback() {

			@Override
			public void onSuccess(String response) {
				if (checkData(response)) {
					setUILoadingBegin(View.GONE);
					CacheManager.getInstance(mActivity).put(request.getMethod().toString() + page,
							response);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						String dataString = jsonObject.optString("data", "");
						// If `data` is absent, `optString` gives "", and `new JSONObject("")`
						// throws, which lands in the catch below.
						JSONObject dataObject = new JSONObject(dataString);
						String articleString = dataObject.optString("article",
								"");
						JSONObject articleObject = new JSONObject(articleString);
						String articlelist = articleObject.optString("list", "");
						// A missing `top` key gives "", which is not "[]", so the pinned block is
						// shown and `setTopListBundle` is still called.
						if (!"[]".equals(articleObject.optString("top"))) {
							detailTop.setVisibility(View.VISIBLE);
							// The whole article object text is passed on; `WSListData` pulls `top`
							// from it here and `list` in `setBottomListBundle`.
							setTopListBundle(articleString);
						} else
							detailTop.setVisibility(View.GONE);

						// An empty "list" shows the empty view and binds the empty list.
						if (!"[]".equals(articlelist)) {
							emptyView.setVisibility(View.GONE);
							setBottomListBundle(articleString, page);
						} else {
							emptyView.setVisibility(View.VISIBLE);
							setBottomListBundle(articleString, page);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onComplete(pullRefreshView, isFirst, true);
				} else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onFailure() {
				onComplete(pullRefreshView, isFirst, false);
			}

			@Override
			public void onNoNetwork() {
				onComplete(pullRefreshView, isFirst, false);

			}

		});
	}

	/**
	 * Fetches a later page for the current mode, sending `postType` as the sign and the page
	 * number explicitly. Unlike the first-page loaders, it reads the top-level `data` array for
	 * every mode, including all posts.
	 */
	protected void initMorePost(final boolean isFirst, final int page) {
		final ApiRequest request = new ApiRequest(
				"mobile.topic.mhn.article");
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topic_id);
		request.addParam("page", String.valueOf(page));
		request.addParam("sign", postType);
		super.callRequest(request, new RequestCallback() {

			@Override
			public void onSuccess(String response) {
				if (checkData(response)) {
					WSListData<TopicDetailCardInfo> jsonData = JSONUtils
							.fromJson(
									response,
									new TypeToken<WSListData<TopicDetailCardInfo>>() {
									});
					if (jsonData != null && !"[]".equals(jsonData)) {

						if (jsonData.getData().size() > 0) {
							// Results are appended to the list of the current postType, and a new
							// adapter is built on every successful page.
							List<TopicDetailCardInfo> target = "hot".equals(postType) ? retielist
									: "new".equals(postType) ? xintielist : bottomlist;
							target.addAll(jsonData.getData());
							topicDetailBottomAdapter = new TopicDetailBottomAdapter(
									mActivity, target);
							bottomListView.setAdapter(topicDetailBottomAdapter);
						} else {
							ToastUtils.show(mActivity,
									getString(R.string.no_more_data));
						}
					} else {
						ToastUtils.show(mActivity, getString(R.string.no_more_data));
					}
					// This is skipped when no adapter exists yet. If data is empty, none is
					// created here.
					if (topicDetailBottomAdapter != null) {
						topicDetailBottomAdapter.notifyDataSetChanged();
					}
					onComplete(pullRefreshView, isFirst, true);

				} else {
					// Undo the footer's increment so the next pull asks for the same page again.
					// For example, if page 3 fails while `currentPage` is 3, it drops to 2 and the
					// next pull retries 3. The equality check keeps a later increment from being
					// undone, and page 1 is never rolled back.
					if (page > 1 && currentPage == page) currentPage--;
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onFailure() {
				// Same rollback on request failure.
				if (page > 1 && currentPage == page) currentPage--;
				onComplete(pullRefreshView, isFirst, false);
			}

			@Override
			public void onNoNetwork() {
				// Same rollback when no network is available.
				if (page > 1 && currentPage == page) currentPage--;
				onComplete(pullRefreshView, isFirst, false);
			}
		});
	}

	@Override
	public void initializationData() {
		super.initializationData();
		// The first load always shows all posts, with the loading overlay.
		initData(true, 1);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		// Both pull directions are enabled, and this fragment receives header, footer and
		// show/hide callbacks.
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		pullRefreshView.setOnTopicDetailHeader(this);
		topListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, CardDetailActivity.class);
				Bundle bundle = new Bundle();// 创建Bundle对象
				// The article id arrives as a string; `Integer.parseInt` throws
				// `NumberFormatException` if it is null or not numeric. The pinned and bottom
				// lists open the detail screen the same way.
				bundle.putInt("arc_id",
						Integer.parseInt(((TopicDetailCardInfo) parent
								.getItemAtPosition(position)).getArticle_id()));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		bottomListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, CardDetailActivity.class);
				Bundle bundle = new Bundle();// 创建Bundle对象
				bundle.putInt("arc_id",
						Integer.parseInt(((TopicDetailCardInfo) parent
								.getItemAtPosition(position)).getArticle_id()));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing arguments Bundle throws here; it is caught, and `topic_id` stays null.
			topic_id = getArguments().getString(TYPE_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered for the fragment's whole life and unregistered in `onDestroy`, so events
		// arrive even while its view is hidden.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(String string) {
		// Each tab event clears the lists and hides the top block before the first-page request.
		// notifyDataSetChanged is skipped when no adapter exists yet.
		if (string.equals("clickRetie")) {
			bottomlist.clear();
			toplist.clear();
			retielist.clear();
			xintielist.clear();
			// The lists were cleared in place, so notifying makes the bound adapter show nothing
			// until the reload arrives.
			if (topicDetailBottomAdapter != null) {
				topicDetailBottomAdapter.notifyDataSetChanged();
			}
			detailTop.setVisibility(View.GONE);
			initRetieData(true, 1);
			postType = "hot";
		}
		if (string.equals("clickXintie")) {
			bottomlist.clear();
			toplist.clear();
			retielist.clear();
			xintielist.clear();
			if (topicDetailBottomAdapter != null) {
				topicDetailBottomAdapter.notifyDataSetChanged();
			}
			detailTop.setVisibility(View.GONE);
			initXintieData(true, 1);
			postType = "new";

		}
		if (string.equals("clickAllPost")) {
			bottomlist.clear();
			toplist.clear();
			retielist.clear();
			xintielist.clear();
			if (topicDetailBottomAdapter != null) {
				topicDetailBottomAdapter.notifyDataSetChanged();
			}
			detailTop.setVisibility(View.GONE);
			initData(true, 1);
			postType = "";
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second before requesting. The pre-increment means that, with `currentPage` at
		// 1, this asks for page 2.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initMorePost(false, ++currentPage);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// `isFirst` is false, so the pull view's own indicator is used instead of the loading
		// overlay.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Hot and new reload their first page through initRetieData and initXintieData.
				// All posts reload through initData, which also refreshes the pinned block.
				if ("hot".equals(postType)) {
					initRetieData(false, 1);
				} else if ("new".equals(postType)) {
					initXintieData(false, 1);
				} else {
					initData(false, 1);
				}
			}
		}, 1000);
	}

	@Override
	public void onHide() {
		// Delegates to the host activity, resolving it lazily so a rebuilt fragment still reaches
		// its activity.
		getTopicDetalActivity().hideHeader();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the flag when leaving, so `onResume` reloads only if something set it while this
		// fragment was paused.
		BaseApplication.setRefreshQuestion(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.isRefreshQuestion()) {
			// Reloads the all-posts first page with the overlay; `postType` is left unchanged.
			initData(true, 1);
		}
	}

	@Override
	public void onShow() {
		getTopicDetalActivity().showHeader();
	}

	private TopicDetalActivity getTopicDetalActivity() {
		// Cast of `getActivity()`; the result is cached for later calls.
		if (mTopicDetalActivity == null) {
			mTopicDetalActivity = (TopicDetalActivity) getActivity();
		}
		return mTopicDetalActivity;
	}

	/**
	 * 设置底部列表
	 * 
	 * @param response
	 *            返回的数据内容
	 * @param page
	 *            第几页
	 */
	protected void setBottomListBundle(String response, int page) {
		WSListData<TopicDetailCardInfo> jsonData = JSONUtils.fromJson(
				response, new TypeToken<WSListData<TopicDetailCardInfo>>() {
				});
		// Page 1 replaces the list and creates a fresh adapter. A later page appends to the list,
		// or shows a toast when the page is empty. Either way, the final notify uses the adapter
		// from the last page-1 bind.
		if (page == 1) {
			bottomlist.clear();
			// `getList()` reads the article object's `list` array, unlike hot and new, which read
			// `data`.
			bottomlist.addAll(jsonData.getList());
			currentPage = 1;
			topicDetailBottomAdapter = new TopicDetailBottomAdapter(mActivity,
					bottomlist);
			bottomListView.setAdapter(topicDetailBottomAdapter);
		} else {
			if (jsonData.getList().size() > 0) {
				bottomlist.addAll(jsonData.getList());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		topicDetailBottomAdapter.notifyDataSetChanged();
	}

	/**
	 * 最热界面数据
	 * 
	 * @param response
	 *            返回的json数据
	 * @param page
	 *            页数
	 */
	protected void setHotListBundle(String response, int page) {
		WSListData<TopicDetailCardInfo> jsonData = JSONUtils.fromJson(
				response, new TypeToken<WSListData<TopicDetailCardInfo>>() {
				});
		if (page == 1) {
			retielist.clear();
			// Hot results come from the top-level `data` array of the response.
			retielist.addAll(jsonData.getData());
			currentPage = 1;
			topicDetailBottomAdapter = new TopicDetailBottomAdapter(mActivity,
					retielist);
			bottomListView.setAdapter(topicDetailBottomAdapter);
		} else {
			if (jsonData.getData().size() > 0) {
				retielist.addAll(jsonData.getData());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		topicDetailBottomAdapter.notifyDataSetChanged();
	}

	/**
	 * 置顶数据
	 * 
	 * @param response
	 *            返回的json数据
	 */
	protected void setTopListBundle(String response) {

		WSListData<TopicDetailCardInfo> jsonData = JSONUtils.fromJson(
				response, new TypeToken<WSListData<TopicDetailCardInfo>>() {
				});
		// The pinned list is replaced, never appended, and a new adapter is created on every call.
		toplist.clear();
		toplist.addAll(jsonData.getTop());
		topicDetailTopAdapter = new TopicDetailTopAdapter(mActivity, toplist);
		topListView.setAdapter(topicDetailTopAdapter);
		topicDetailTopAdapter.notifyDataSetChanged();
	}

	/**
	 * 新贴页面数据
	 * 
	 * @param response
	 *            返回的json数据
	 * @param page
	 *            页数
	 */
	protected void setXintieListBundle(String response, int page) {
		WSListData<TopicDetailCardInfo> jsonData = JSONUtils.fromJson(
				response, new TypeToken<WSListData<TopicDetailCardInfo>>() {
				});
		// Same paging rule as `setHotListBundle`, applied to `xintielist`; page 1 also resets
		// `currentPage` to 1.
		if (page == 1) {
			xintielist.clear();
			xintielist.addAll(jsonData.getData());
			currentPage = 1;
			topicDetailBottomAdapter = new TopicDetailBottomAdapter(mActivity,
					xintielist);
			bottomListView.setAdapter(topicDetailBottomAdapter);
		} else {
			if (jsonData.getData().size() > 0) {
				xintielist.addAll(jsonData.getData());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		topicDetailBottomAdapter.notifyDataSetChanged();
	}
}
