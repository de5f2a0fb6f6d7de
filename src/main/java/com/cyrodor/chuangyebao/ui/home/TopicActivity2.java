/*
 * A topic screen with a joined-topics list and a hot-topics list, loaded only from the network.
 * Every resume calls initializationData, which asks for page 1 of "mobile.topic.list.get" with
 * showLoading on. That hides the sections behind a loading view until Topic2RequestCallback, which
 * also receives the request, the page and the flag, handles the answer. parseMyTopics and
 * parseHotTopics rebuild each list and its adapter from the response data. Joining a hot topic
 * adds it to the joined list through onJoinTopicSuccess.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.InterestTopic;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomListView;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity2 extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, OnTopicJoinListener {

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

	private List<InterestTopic> hotTopics = new ArrayList<InterestTopic>();

	private List<InterestTopic> myTopics = new ArrayList<InterestTopic>();

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_topic2);
	}

	@Override
	@SuppressLint("NewApi")
	public void initializationLayout() {
		super.initializationLayout();
		titleText.setText(R.string.topic);
		menuLayout.setVisibility(View.VISIBLE);
		refreshView.setHeadRefresh(true);
		refreshView.setOnHeaderRefreshListener(this);
		// The footer can be pulled, but onFooterRefresh ends it at once without loading anything.
		refreshView.setFooterRefresh(true);
		refreshView.setOnFooterRefreshListener(this);
		moreTopicLayout.setVisibility(View.VISIBLE);
		chatLayout.setOnClickListener(new Topic2ChatClickListener(this));
		menuLayout.setOnClickListener(new Topic2MenuClickListener(this));
		myTopicListView.setOnItemClickListener(new Topic2MyItemClickListener(this));
		hotTopicListView.setOnItemClickListener(new Topic2HotItemClickListener(this));

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched again each time the screen comes back to the foreground, for example
		// after returning from TopicClassActivity.
		initializationData();
	}

	@Override
	public void initializationData() {
		super.initializationData();
		requestTopics(true, 1);
	}

	/**
	 * 更多话题
	 */
	@OnClick({R.id.ll_more_topic})
	public void clickBtnMore(View v) {
		startActivity(new Intent(TopicActivity2.this, TopicClassActivity.class));
	}

	public void requestTopics(final boolean showLoading, int page) {
		// Only a call with showLoading hides the sections; a call without it keeps the current
		// lists visible while the request runs.
		if (showLoading) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
			moreTopicLayout.setVisibility(View.GONE);
			interestTopicLayout.setVisibility(View.GONE);
			joinChatLayout.setVisibility(View.GONE);
		}
		// A new request on each call, so params do not build up across repeated resumes.
		ApiRequest request = new ApiRequest("mobile.topic.list.get");
		request.addParam("method", request.getMethod());
		super.callRequest(request,new Topic2RequestCallback(this, request, page,showLoading));
	}

	protected void parseHotTopics(String dataContent) {
		WSListData<InterestTopic> listData = JSONUtils.fromJson(dataContent, new Topic2HotTypeToken(this));
		// Cleared before refilling, so a reload replaces the entries instead of appending to them.
		hotTopics.clear();
		hotTopics.addAll(listData.getHot_list());
		hotTopicAdapter = new HotTopicAdapter(mActivity, hotTopics);
		hotTopicListView.setAdapter(hotTopicAdapter);
		hotTopicAdapter.notifyDataSetChanged();
		// Set on each new adapter, because the previous adapter is replaced along with its
		// listener.
		hotTopicAdapter.setOnTopicJoinListener(this);
	}

	protected void parseMyTopics(String dataContent) {
		WSListData<InterestTopic> listData = JSONUtils.fromJson(dataContent, new Topic2MyTypeToken(this));
		myTopics.clear();
		myTopics.addAll(listData.getMy_list());
		myTopicAdapter = new MyTopicAdapter(mActivity, myTopics);
		myTopicListView.setAdapter(myTopicAdapter);
		myTopicAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {//刷新
		// Posted on the pull view, so Topic2HeaderRefreshRunnable runs one second after the pull.
		view.postDelayed(new Topic2HeaderRefreshRunnable(this), 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		onComplete(refreshView, false, false);
	}


	// 加入话题成功后回调的方法
	@Override
	public void onJoinTopicSuccess(String topicJoinId, InterestTopic interestTopic) {
		setUIPopProgessBarVisible(View.GONE);
		// Duplicates are decided by List.contains, so by InterestTopic.equals.
		if (!myTopics.contains(interestTopic)) {
			myTopics.add(interestTopic);
		}
		ToastUtils.showToast(mActivity,"加入话题成功");
		// A new adapter over myTopics makes the list view show the added topic.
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
		// Clears the application-wide refresh-question flag whenever the screen is paused.
		BaseApplication.setRefreshQuestion(false);
	}
}
