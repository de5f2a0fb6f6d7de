package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.ProjectPageCallback;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.List;

/**
 * 精品推荐的项目列表应答
 */
public class ProjectsResponseCallback extends ProjectPageCallback {
	private final RecommendedProductsActivity screen;

	public ProjectsResponseCallback(RecommendedProductsActivity activity, int page, boolean reload) {
		super(activity, page, reload);
		this.screen = activity;
	}

	@Override
	public void onSuccess(String result) {
		if (page == 1) {
			screen.pageNo = 1;
		}
		super.onSuccess(result);
	}

	@Override
	protected PullToRefreshView refreshView() {
		return screen.refreshView;
	}

	@Override
	protected List<ProjectItemInfo> items() {
		return screen.items;
	}

	@Override
	protected ProjectListAdapter adapter() {
		if (screen.adapter == null) {
			screen.adapter = new ProjectListAdapter(screen, screen.items);
			screen.listView.setAdapter(screen.adapter);
		}
		return screen.adapter;
	}
}
