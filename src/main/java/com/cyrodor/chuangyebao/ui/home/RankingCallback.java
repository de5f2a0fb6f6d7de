/*
 * Ranking request callback. It hides the loading view when the request finishes. It parses the
 * project list and passes it to RankingsDetailsActivity.bindData. It shows the error view when the
 * request fails or there is no network.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 排行榜的应答：按名次排好的项目交给页面分成头部、格子和列表；失败时显示加载失败视图
 */
public class RankingCallback extends RequestCallback {
	private final RankingsDetailsActivity activity;

	public RankingCallback(RankingsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.setLoadingVisibility(View.GONE);
	}

	@Override
	public void onSuccess(String result) {
		WSListData<ProjectItemInfo> data = JSONUtils.fromJson(result, new TypeToken<WSListData<ProjectItemInfo>>() {
		});
		// A body that does not parse or has no list binds nothing and does not show the error view
		// either.
		if (data != null && data.getData() != null) {
			RankingsDetailsActivity.bindData(activity, data.getData());
		}
	}

	@Override
	public void onNoNetwork() {
		// Called explicitly so the loading view also hides on the no-network path before the error
		// view appears.
		onFinished();
		onFailure();
	}

	@Override
	public void onFailure() {
		activity.setErrorVisibility(View.VISIBLE);
	}
}
