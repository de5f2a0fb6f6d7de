/*
 * Shows the questions of one project, fetched once with the "mobile.project.wenda.list" request,
 * in a list whose taps open the question details screen. The project id goes in through
 * newInstance as a fragment argument and is read back in onCreate, before initializationData sends
 * the request with it. There is no paging or cache, and the pull-refresh callbacks do nothing.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.cyrodor.chuangyebao.adapter.QuestionAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.HomeWenda;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

public class ProjectAskFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	@ViewInject(R.id.layout_parent_empty)
	LinearLayout layoutParentEmpty;
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	@ViewInject(R.id.tv_empty)
	TextView tvEmpty;
	@ViewInject(R.id.listview)
	ListView listView;
	private String projectId;
	private static final String PROJECT_ID = "PROJECT_ID";

	public ProjectAskFragment() {

	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_project_ask_fragment,
				container, false);
	}

	/**
	 * onCreate reads the PROJECT_ID argument without checking for it, so this factory, not the
	 * empty constructor, is the way to create the fragment.
	 */
	public static ProjectAskFragment newInstance(String projectId) {
		ProjectAskFragment fragment = new ProjectAskFragment();

		Bundle args = new Bundle();
		args.putSerializable(PROJECT_ID, projectId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		projectId = getArguments().getString(PROJECT_ID);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		initData();
	}

	private void initData() {
		// Shows the loading view before sending; every callback hides it again.
		this.setUILoadingBegin(View.VISIBLE);
		this.setUINoNetwork(View.GONE);
		ApiRequest params = new ApiRequest("mobile.project.wenda.list",
				projectId);
		params.addParam("method", params.getMethod());
		// The id stored in the request object is sent as "projectid".
		params.addParam("projectid", params.getId());

		super.callRequest(params, new RequestCallback() {

			@Override
			public void onSuccess(String t) {
				setUILoadingBegin(View.GONE);
				// Valid data shows the wrapper and the list and sets a new adapter, replacing any
				// earlier one; invalid data, a failure, or no network all show the no-network view
				// instead.
				if (checkData(t)) {
					layoutParentEmpty.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					WSListData<HomeWenda> listData = JSONUtils.fromJson(t,
							new TypeToken<WSListData<HomeWenda>>() {
							});

					listView.setAdapter(new QuestionAdapter(mActivity,
							listData.getData()));
				} else {
					setUINoNetwork(View.VISIBLE);
				}
			}

			@Override
			public void onFailure() {
				setUILoadingBegin(View.GONE);
				setUINoNetwork(View.VISIBLE);
			}

			@Override
			public void onNoNetwork() {
				setUILoadingBegin(View.GONE);
				setUINoNetwork(View.VISIBLE);
			}
		});
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		tvEmpty.setText(R.string.ask_search_list_empty);
		// The empty view appears while the adapter holds no questions.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped question's id is passed as "question_id", the same extra the message list
		// uses for this screen.
		HomeWenda mHomeWenda = (HomeWenda) parent.getItemAtPosition(position);
		Intent intent = new Intent(mActivity, PutQuestionDetailsActivity.class);
		intent.putExtra("question_id", mHomeWenda.getQuestion_id());
		startActivity(intent);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}
}
