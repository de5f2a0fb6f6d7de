/*
 * A topic screen with two lists, the user's joined topics and hot topics, both fed from one
 * "mobile.topic.list.get" response. Data setup first shows any cached copy of that response,
 * stored in CacheManager under the method name. It then sends the same shared request to the
 * network with TopicRequestCallback. The cached JSON holds a "data" string whose object has
 * "my_list" and "hot_list", parsed through JSONUtils with the type tokens. Joining a hot topic
 * through HotTopicAdapter calls back onJoinTopicSuccess, which adds it to the joined list.
 * Pull-down refresh runs after a one-second delay, and the footer is switched off.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.HotTopicAdapter;
import com.cyrodor.chuangyebao.adapter.MyTopicAdapter;
import com.cyrodor.chuangyebao.adapter.OnTopicJoinListener;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.InterestTopic;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomListView;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, OnTopicJoinListener {

	@ViewInject(R.id.mListView)
	CustomListView myTopicListView;
	@ViewInject(R.id.mListView1)
	CustomListView hotTopicListView;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView refreshView;
	@ViewInject(R.id.top_title)
	TextView titleText;
	@ViewInject(R.id.lin_chat)
	RelativeLayout chatLayout;
	@ViewInject(R.id.ll_menu)
	LinearLayout menuLayout;
	@ViewInject(R.id.lin_join_chat)
	LinearLayout joinChatLayout;
	@ViewInject(R.id.lin_topic_of_interest)
	LinearLayout interestTopicLayout;
	@ViewInject(R.id.ll_more_topic)
	LinearLayout moreTopicLayout;
	private MyTopicAdapter myTopicAdapter;
	private HotTopicAdapter hotTopicAdapter;
	/**
	 * One request shared by the cache lookup and every network call; it must exist before
	 * loadTopics, which reads its method as the cache key.
	 */
	ApiRequest request;
	/**
	 * Set true once a cached response is found; nothing in this class resets it.
	 */
	boolean hasCache;

	private List<InterestTopic> hotTopics = new ArrayList<InterestTopic>();

	private List<InterestTopic> myTopics = new ArrayList<InterestTopic>();

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_topic);
	}

	@SuppressLint("NewApi")
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		titleText.setText(R.string.topic);
		menuLayout.setVisibility(View.VISIBLE);
		refreshView.setHeadRefresh(true);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setFooterRefresh(false);
		refreshView.setOnFooterRefreshListener(this);
		moreTopicLayout.setVisibility(View.VISIBLE);
		chatLayout.setOnClickListener(new TopicChatClickListener(this));
		menuLayout.setOnClickListener(new TopicMenuClickListener(this));
		myTopicListView.setOnItemClickListener(new TopicMyItemClickListener(this));
		hotTopicListView.setOnItemClickListener(new TopicHotItemClickListener(this));
		myTopicListView.setFocusable(false);
		hotTopicListView.setFocusable(false);
	}


	@Override
	public void initializationData() {
		super.initializationData();
		// Created before loadTopics and requestTopics, both of which use it; swapping the order
		// would dereference null.
		request = new ApiRequest("mobile.topic.list.get");
		loadTopics(true);
		requestTopics(true, 1);
	}

	// Shows cached topic data, if any, before the network request completes
	private void loadTopics(boolean showLoading) {
		// With showLoading, the sections and the no-network view are hidden, and
		// TopicDelayedRefreshRunnable is posted to run after 1000 ms.
		if (showLoading) {
			setUINoNetwork(View.GONE);
			moreTopicLayout.setVisibility(View.GONE);
			interestTopicLayout.setVisibility(View.GONE);
			joinChatLayout.setVisibility(View.GONE);
			// handler comes from a field initializer, so it already exists here even though it is
			// declared further down.
			handler.postDelayed(new TopicDelayedRefreshRunnable(this), 1000);
		}
		String localData = CacheManager.getInstance(mActivity).getCache(request.getMethod());
		// An empty or missing cache leaves the sections hidden and skips onComplete, so only the
		// network response can fill them.
		if (!StringUtils.isEmpty(localData)) {
			hasCache = true;
			moreTopicLayout.setVisibility(View.VISIBLE);
			interestTopicLayout.setVisibility(View.VISIBLE);
			joinChatLayout.setVisibility(View.VISIBLE);
			try {
				JSONObject cache = new JSONObject(localData);
				String dataContent = cache.optString("data", "");
				JSONObject dataObj = new JSONObject(dataContent);
				String myTopicContent = dataObj.optString("my_list");
				// optString gives "" for a missing key, so a missing, empty or "[]" my_list skips
				// parsing and leaves myTopics as it was.
				if (myTopicContent != null && myTopicContent.length() > 0 && !"[]".equals(myTopicContent)) {
					parseMyTopics(dataContent);
				}
				// Hot topics are parsed even when my_list was skipped.
				parseHotTopics(dataContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This call sits after the try, so it runs even when the cached JSON fails to parse.
			onComplete(refreshView,showLoading,true);
		}
	}

	protected void parseHotTopics(String dataContent) {
		WSListData<InterestTopic> listData = JSONUtils.fromJson(dataContent, new TopicHotTypeToken(this));
		// The list is cleared and refilled in place, then given a new adapter, so repeated loads
		// do not stack up entries.
		hotTopics.clear();
		hotTopics.addAll(listData.getHot_list());
		hotTopicAdapter = new HotTopicAdapter(mActivity, hotTopics);
		hotTopicListView.setAdapter(hotTopicAdapter);
		hotTopicAdapter.notifyDataSetChanged();
		// The join listener has to be set on each new adapter, since the old adapter and its
		// listener are dropped.
		hotTopicAdapter.setOnTopicJoinListener(this);
	}

	protected void parseMyTopics(String dataContent) {
		WSListData<InterestTopic> listData = JSONUtils.fromJson(dataContent, new TopicMyTypeToken(this));
		myTopics.clear();
		myTopics.addAll(listData.getMy_list());
		myTopicAdapter = new MyTopicAdapter(mActivity, myTopics);
		myTopicListView.setAdapter(myTopicAdapter);
		myTopicAdapter.notifyDataSetChanged();
	}

	/**
	 * 更多话题
	 */
	@OnClick({R.id.ll_more_topic})
	public void clickBtnMore(View v) {
		startActivity(new Intent(TopicActivity.this, TopicClassActivity.class));
	}

	public void requestTopics(final boolean showLoading, int page) {
		// Because the same request object is reused on every call, the method param is added again
		// each time. showLoading is handed to the callback.
		request.addParam("method", request.getMethod());
		super.callRequest(request,new TopicRequestCallback(this,showLoading));
	}


	Handler handler = new Handler();

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {//刷新
		// Posted on the pull view itself, so the reload starts one second after the pull.
		view.postDelayed(new TopicHeaderRefreshRunnable(this), 1000);
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer is switched off in setup; if it fires anyway, this ends its state straight
		// away without loading.
		onComplete(refreshView, false, false);
	}


	// 加入话题成功后回调的方法
	@Override
	public void onJoinTopicSuccess(String topicJoinId, InterestTopic interestTopic) {
		setUIPopProgessBarVisible(View.GONE);
		// Duplicates are judged by List.contains, so by InterestTopic.equals.
		if (!myTopics.contains(interestTopic)) {
			myTopics.add(interestTopic);
		}
		ToastUtils.showToast(mActivity, "加入话题成功");
		// A fresh adapter is built over myTopics so the list view shows the added topic.
		myTopicListView.setAdapter(myTopicAdapter = new MyTopicAdapter(mActivity, myTopics));
	}

	@Override
	public void hideProgressAfterRequest() {
		setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void showProgress(String message) {
		setUIPopProgessBarVisible(View.VISIBLE);
	}


	@Override
	public void hideProgress() {
		setUIPopProgessBarVisible(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the application-wide refresh-question flag each time the screen is paused.
		BaseApplication.setRefreshQuestion(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
