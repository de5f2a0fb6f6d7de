/*
 * Shows topic categories in a left-hand list and, in a right-hand list, the topics of the first
 * category. initializationData starts loadTopicClasses, which draws any cached JSON for the
 * request method at once and then sends the network request with a TopicClassRequestCallback bound
 * to this activity. Each showTopicClasses call parses JSON into topicClassInfo and rebuilds both
 * adapters. The activity also serves as the topic adapter's LoadingListener and as the owner
 * passed to both item-click listeners.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.TopicClassNameAdapter;
import com.cyrodor.chuangyebao.adapter.TopicListAdapter;
import com.cyrodor.chuangyebao.adapter.LoadingListener;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.info.TopicClassInfo;
import com.cyrodor.chuangyebao.info.TopicClassInfo.TopicDetailBeanItem.TopicDetailBeanItemItem;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.KeyWordSearchActivity;
import com.cyrodor.chuangyebao.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicClassActivity extends BaseActivity implements LoadingListener{

	@ViewInject(R.id.lv_topic_class)
	ListView topicClassList;
	@ViewInject(R.id.lv_topic_class_list)
	ListView topicList;
	@ViewInject(R.id.top_title)
	TextView topTitle;
	@ViewInject(R.id.ll_search)
	LinearLayout searchLayout;

	TopicClassInfo topicClassInfo;
	TopicClassNameAdapter topicClassAdapter;

	/**
	 * showLoading only controls the full-screen loading and no-network overlays; a cache hit hides
	 * the loading overlay again, so cached content stays visible while the request runs.
	 */
	private void loadTopicClasses(boolean showLoading) {
		if (showLoading) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
		}
		ApiRequest request = new ApiRequest("mobile.topic.cate.list");
		// The method name is also the cache key read just below.
		request.addParam("method", request.getMethod());
		// show cached categories first, the request below refreshes them
		String cacheData = CacheManager.getInstance(mActivity)
				.getCache(request.getMethod());
		// With nothing cached, the loading overlay stays until the callback handles the response.
		if (!StringUtils.isEmpty(cacheData)) {
			setUILoadingBegin(View.GONE);
			showTopicClasses(cacheData);
		}

		// The request is sent whether or not the cache hit.
		this.callRequest(request, new TopicClassRequestCallback(this, request));
	}

	/**
	 * Each LoadingListener callback here only sets the pop-up progress bar's visibility; itemCount
	 * and message are not read.
	 */
	@Override
	public void showLoading() {
		setUIPopProgessBarVisible(View.GONE);

	}

	@Override
	public void hideLoading(String itemCount) {
		setUIPopProgessBarVisible(View.VISIBLE);

	}

	@Override
	public void hideProgress() {
		setUIPopProgessBarVisible(View.GONE);

	}

	@Override
	public void hideProgressWithMessage(String message) {
		setUIPopProgessBarVisible(View.GONE);

	}

	/**
	 * Called once with cached JSON and again with the fresh response, so both adapters are rebuilt
	 * each time. With no categories the right-hand list is left empty.
	 */
	public void showTopicClasses(String responseInfo){
		Gson gson = new Gson();
		// Replaces the previously parsed data, so topicClassInfo always holds the latest JSON
		// shown.
		topicClassInfo = gson.fromJson(responseInfo, TopicClassInfo.class);
		List<TopicClassInfo.TopicDetailBeanItem> info_list = topicClassInfo.getData();

		List<String> arrayList = new ArrayList<String>();

		// Names keep server order, so row i of the left list matches info_list.get(i).
		for (int i = 0; i < info_list.size(); i++) {
			arrayList.add(info_list.get(i).getName());
		}

		// A new adapter is built on every call rather than updating the old one.
		topicClassAdapter = new TopicClassNameAdapter(mActivity, arrayList);
		topicClassList.setAdapter(topicClassAdapter);
		topicClassAdapter.notifyDataSetChanged();

		// The right-hand list starts with the first category's topics, if there is one.
		List<TopicDetailBeanItemItem> topic_list = info_list.isEmpty()
				? new ArrayList<TopicDetailBeanItemItem>() : info_list.get(0).getTopic();
		TopicListAdapter adapter = new TopicListAdapter(mActivity, topic_list);
		topicList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The listener is attached to the new adapter each time it is rebuilt.
		adapter.setLoadingListener(this);
	}

	@OnClick(R.id.btn_search)
	public void clickBtnSearch(View view){
		Intent intent = new Intent(this,KeyWordSearchActivity.class);
		// The search screen is told it was opened from the category screen.
		intent.putExtra("isClass", true);
		startActivity(intent);

	};

	@Override
	public void initializationData() {
		super.initializationData();
		// The first load shows the loading overlay.
		loadTopicClasses(true);
	}
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		topTitle.setText(R.string.topic_class);
		searchLayout.setVisibility(View.VISIBLE);

		// Both listeners receive this activity and act on its state.
		topicClassList.setOnItemClickListener(new TopicClassItemClickListener(this));

		topicList.setOnItemClickListener(new TopicItemClickListener(this));
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_topic_class);
	}
}
