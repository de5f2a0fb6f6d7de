/*
 * Loads one project's detail when the fragment's data stage starts, fills the three text views,
 * then reports a compact project item to the hosting activity. The loading view is hidden on every
 * outcome. A failed request, no network, or a reply rejected by checkData each show the no-network
 * view instead of content. The activity must implement ProjectDataListener, because the success
 * path casts to it.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectDetail;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 项目概况：名字、投资额、介绍；加载好后把项目交给页面（须实现 ProjectDataListener），isconcern 为 "1" 时已收藏
 */
public class ProjectOverviewFragment extends BaseFragment {
    private static final String PROJECT_ID = "PROJECT_ID";

    @ViewInject(R.id.project_overview_name)
    TextView nameView;
    @ViewInject(R.id.project_overview_investment)
    TextView investmentView;
    @ViewInject(R.id.project_overview_introduce)
    TextView introduceView;

    public static ProjectOverviewFragment newInstance(String projectId) {
        ProjectOverviewFragment fragment = new ProjectOverviewFragment();
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_overview, container, false);
    }

    @Override
    public void initializationData() {
        setUILoadingBegin(View.VISIBLE);
        // The id is handed to the request and read back through getId for the projectid parameter,
        // so the two values always agree.
        ApiRequest api = new ApiRequest("mobile.project.content.get", getArguments().getString(PROJECT_ID));
        api.addParam("method", api.getMethod());
        api.addParam("projectid", api.getId());
        callRequest(api, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Hidden first, so the loading view is gone whichever branch follows.
                setUILoadingBegin(View.GONE);
                // A reply that checkData rejects is shown as no network, the same as a failed
                // request.
                if (!checkData(response)) {
                    setUINoNetwork(View.VISIBLE);
                    return;
                }
                WSData<ProjectDetail> data = JSONUtils.fromJson(response, new TypeToken<WSData<ProjectDetail>>() {
                });
                ProjectDetail detail = data.getData();
                nameView.setText(detail.getProject_name());
                investmentView.setText(detail.getInvestment());
                // The introduction is HTML markup and is rendered into styled text. String.valueOf
                // keeps a null value from being passed to fromHtml.
                introduceView.setText(Html.fromHtml(String.valueOf(detail.getIntroduce())));
                // The item the activity receives carries only id, name, web URL, summary and logo.
                // It is marked as collected only when isconcern is exactly "1"; any other value or
                // null means not collected.
                ProjectItemInfo project = new ProjectItemInfo(detail.getProjectid(), detail.getProject_name(),
                        detail.getWapurl());
                project.setSummary(detail.getSummary());
                project.setLogo(detail.getLogo());
                ((ProjectDataListener) mActivity).onProjectLoaded(project, "1".equals(detail.getIsconcern()));
            }

            @Override
            public void onFailure() {
                // Failure and no network are handled the same way: the loading view is hidden and
                // the no-network view is shown.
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
}
