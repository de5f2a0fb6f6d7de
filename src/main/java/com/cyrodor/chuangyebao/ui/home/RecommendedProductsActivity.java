/*
 * Shows a paged, pull-to-refresh list of projects fetched with the API method
 * "project.competitive", one page per request. The first load hides the content behind the loading
 * view. Header and footer pulls request page 1 or the next page without that overlay, and
 * ProjectsResponseCallback receives the page and reload flag with each request. Tapping a row
 * opens ProjectDetailActivity with that row's project, and the search icon opens
 * ProjectSearchActivity.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class RecommendedProductsActivity extends BaseActivity implements OnHeaderRefreshListener, OnFooterRefreshListener {

	@ViewInject(R.id.top_title)
	TextView topTitle;

	@ViewInject(R.id.img_share)
	ImageView shareButton;

	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView refreshView;

	@ViewInject(R.id.listview)
	ListView listView;

	/**
	 * Last page number requested by a footer pull; it starts at 1 to match the initial load.
	 */
	int pageNo = 1;
	ProjectListAdapter adapter;
	List<ProjectItemInfo> items = new ArrayList<ProjectItemInfo>();

	@Override
	public void setupLayout() {
		setContentView(R.layout.activity_recommended_products);
	}

	@Override
	public void loadData() {
		super.loadData();
		loadProjects(true, 1);
	}

	@Override
	public void initViews() {
		super.initViews();
		topTitle.setText(R.string.recommend_products);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.icon_search);
		refreshView.setHeadRefresh(true);
		refreshView.setFooterRefresh(true);
		refreshView.setOnHeaderRefreshListener(RecommendedProductsActivity.this);
		refreshView.setOnFooterRefreshListener(RecommendedProductsActivity.this);
	}

	private void loadProjects(boolean reload, int page){
		if (reload){
			// Only a full reload swaps in the loading view; refresh pulls keep the current list on
			// screen.
			setLoadingVisibility(View.VISIBLE);
			setContentVisibility(View.GONE);
		}
		ApiRequest request = new ApiRequest("project.competitive");
		// The method name is also sent as a request parameter, alongside the page number as a
		// string.
		request.put("method", request.getMethod());
		request.put("page", String.valueOf(page));
		super.sendRequest(request, new ProjectsResponseCallback(this, page, reload));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The pre-increment advances the counter before sending, so from 1 the first pull-up asks
		// for page 2. It advances whether or not that request succeeds.
		loadProjects(false, ++pageNo);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Asks for page 1 with reload false, so the list stays visible during the pull.
		loadProjects(false, 1);
	}

	@OnItemClick(R.id.listview)
	public void btnOnItemClick(AdapterView<?> parent, View view, int position, long id){
		Intent intent = new Intent(context, ProjectDetailActivity.class);
		// The cast requires the list adapter to return ProjectItemInfo items; the project reaches
		// the detail screen under the "TAG_PROJECT_INFO" extra.
		intent.putExtra("TAG_PROJECT_INFO", (ProjectItemInfo)parent.getItemAtPosition(position));
		startActivity(intent);
	}

	@OnClick(R.id.img_share)
	public void clickTopSearch(View v) {
		startActivity(new Intent(this, ProjectSearchActivity.class));
	}
}
