/*
 * Shows a paged list of MyPostInfo items fetched with the mobile.article.mypublish.list API
 * method, with pull-to-refresh at both ends. initializationData builds the shared ApiRequest,
 * shows any cached first page, then requests page 1. Resume and header pulls reload page 1, and
 * footer pulls ask for the next page. Every network or cached result goes through setDataBundle,
 * which replaces or extends the list the adapter wraps. currentPage is the paging counter that
 * footer pulls, failure paths and page-1 results all move, and only the raw page-1 response is
 * cached, under the method name.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.cyrodor.chuangyebao.adapter.PostListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.MyPostInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostFragment extends BaseFragment implements
		OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	@ViewInject(R.id.listview)
	ListView listView;
	public static final String TYPEID = "1";
	public static final String CARD_TYPE = "CARD_TYPE";
	/**
	 * Read from the CARD_TYPE argument in onCreate and only logged on resume; it changes neither
	 * the request nor the cache key.
	 */
	private String type;
	/** 帖子列表 */
	private List<MyPostInfo> list = new ArrayList<MyPostInfo>();
	/**
	 * Wraps list itself, so changes to list show after notifyDataSetChanged; a new adapter is made
	 * for every page-1 result.
	 */
	private PostListAdapter adapter;
	private int page;
	/**
	 * Sent as the limit parameter on every request.
	 */
	private int limit = 10;

	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;

	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;

	@ViewInject(R.id.img_empty)
	ImageView imgEmpty;

	ApiRequest params;
	/**
	 * Set to true whenever network or cached data is shown; nothing here sets it back to false.
	 */
	boolean isLoadSuccess;
	/**
	 * Last page asked for or shown: footer pulls raise it, failed later-page loads lower it, and
	 * page-1 results reset it to 1.
	 */
	int currentPage = 1;
	Handler handler = new Handler();

	/**
	 * 首次进入页面，获取数据，此时加载缓存数据
	 */
	private void initCacheData(boolean isFirst) {
		if (isFirst) {
			this.setUINoNetwork(View.GONE);
		}

		// The stored value is the whole page-1 response, so the list is taken from its data field
		// before setDataBundle parses it.
		String value = CacheManager.getInstance(mActivity).get(
				params.getMethod().toString());
		try {
			if (!StringUtils.isEmpty(value)) {
				isLoadSuccess = true;
				JSONObject json = new JSONObject(value);
				String statuses = json.optString("data", "");
				setDataBundle(statuses, 1);
				onComplete(pullRefreshView, true, true);
			} else {
				this.setUILoadingBegin(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求指定页的数据，请求失败时读取缓存数据
	 */
	final void initData(final boolean isFirst, final int page) {
		// The one ApiRequest is reused for every load, so method, limit and page are set again on
		// each call before sending.
		params.addParam("method", params.getMethod());
		params.addParam("limit", String.valueOf(limit));
		params.addParam("page", String.valueOf(page));
		super.callRequest(params, new RequestCallback() {
			@Override
			public void onFailure() {
				// Steps back only if the counter still equals this page. If a page-1 result has
				// meanwhile reset it to 1, a failed page-2 load leaves it at 1 instead of dropping
				// it to 0.
				if (page > 1 && currentPage == page) currentPage--;
				// Failure and no-network of page 1 both fall back to the cached first page, which
				// replaces the list.
				String statuses = CacheManager.getInstance(mActivity).get(
						params.getMethod().toString());
				try {
					if (page == 1 && !StringUtils.isEmpty(statuses)) {
						isLoadSuccess = true;
						JSONObject json = new JSONObject(statuses);
						statuses = json.optString("data", "");
						setDataBundle(statuses, 1);
						onComplete(pullRefreshView, isFirst, true);
					} else {
						onComplete(pullRefreshView, isFirst, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNoNetwork() {
				// Same fallback as onFailure: only page 1 can come from the cache, and any other
				// page ends the refresh with false as the success flag.
				if (page > 1 && currentPage == page) currentPage--;
				String statuses = CacheManager.getInstance(mActivity).get(
						params.getMethod().toString());
				try {
					if (page == 1 && !StringUtils.isEmpty(statuses)) {
						isLoadSuccess = true;
						JSONObject json = new JSONObject(statuses);
						statuses = json.optString("data", "");
						setDataBundle(statuses, 1);
						onComplete(pullRefreshView, isFirst, true);
					} else {
						onComplete(pullRefreshView, isFirst, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String data) {

				// When checkData rejects the body, the same counter rollback and page-1 cache
				// fallback as the failure paths run.
				if (checkData(data)) {
					isLoadSuccess = true;
					// 首次拉数据成功后，将首次拉的数据存缓存
					if (page == 1) {
						CacheManager.getInstance(mActivity).put(
								params.getMethod().toString(), data);
					}
					String statuses = null;
					try {
						statuses = new JSONObject(data).optString("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					setDataBundle(statuses, page);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					if (page > 1 && currentPage == page) currentPage--;
					// 请求异常后读缓存方法，读完缓存如果为空置为加载失败View
					String statuses = CacheManager.getInstance(mActivity).get(
							params.getMethod().toString());
					try {
						if (page == 1 && !StringUtils.isEmpty(statuses)) {
							isLoadSuccess = true;
							JSONObject json = new JSONObject(statuses);
							statuses = json.optString("data", "");
							setDataBundle(statuses, 1);
							onComplete(pullRefreshView, isFirst, true);
						} else {
							onComplete(pullRefreshView, isFirst, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The argument is read back with getArguments() in onCreate, so the fragment must be built
	 * here or be given a CARD_TYPE argument.
	 */
	public static MyPostFragment newInstance(String positon) {
		MyPostFragment myPostFragment = new MyPostFragment();
		Bundle mvargs = new Bundle();
		mvargs.putString(CARD_TYPE, positon);
		myPostFragment.setArguments(mvargs);
		return myPostFragment;
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_my_post, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle resource = getArguments();
		type = resource.getString(CARD_TYPE);
	}

	/**
	 * Parses a JSON object into WSListData and reads getList(). For example, page 1 with no items
	 * clears the list and shows the empty view with the no-card text, while page 3 with no items
	 * keeps the list and shows a no-more-data toast.
	 */
	final void setDataBundle(String result, int page) {
		WSListData<MyPostInfo> data = JSONUtils.fromJson(result,
				new TypeToken<WSListData<MyPostInfo>>() {
				});
		if (data.getList() != null && data.getList().size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else if (page == 1) {
			emptyView.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.nocard);
			imgEmpty.setImageResource(R.drawable.icon_empty);
		}
		if (page == 1) {
			list.clear();
			if (data.getList() != null) {
				list.addAll(data.getList());
			}
			currentPage = 1;
			// The adapter is created here, or by a later page if no page-1 result has arrived.
			adapter = new PostListAdapter(mActivity, list);
			listView.setAdapter(adapter);
		} else {
			if (adapter == null) {
				adapter = new PostListAdapter(mActivity, list);
				listView.setAdapter(adapter);
			}
			if (data.getList() != null && data.getList().size() > 0) {
				list.addAll(data.getList());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initializationData() {
		super.initializationData();
		// params must exist before both loads below, because each one reads its method name for
		// the cache key and the request.
		params = new ApiRequest("mobile.article.mypublish.list");
		// 获取缓存数据
		initCacheData(true);
		// 获取网络数据
		initData(true, 1);

	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(mActivity, CardDetailActivity.class);
		Bundle bundle = new Bundle();
		// The tapped row's MyPostInfo supplies arc_id, which is passed to CardDetailActivity as an
		// int extra.
		bundle.putInt("arc_id",
				((MyPostInfo) parent.getItemAtPosition(position)).getArc_id());
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the shared refresh flag that MyQuestionFragment.onResume checks; this fragment's
		// own onResume does not read it.
		BaseApplication.setRefreshQuestion(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, whatever that flag holds.
		initData(false, 1);
		Log.i("data", "type = " + type);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// The reload starts 1000 ms after the pull and is posted to the view, so it runs on the UI
		// thread.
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
				// currentPage is raised before the request and steps back if that load fails, so
				// footer pulls ask for 2, 3, 4 and so on until a page-1 response sets it back to 1.
				initData(false, ++currentPage);
			}
		}, 1000);
	}

}
