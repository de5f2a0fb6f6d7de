/*
 * Shows a project's market analysis and a list of related articles. onCreate reads the project id
 * and name from the arguments. initData requests the analysis, parses it into marketInfo, renders
 * its HTML text and fills the CustomListView through an ArticleListAdapter. The request is sent
 * from initializationData and also from setUserVisibleHint the first time the fragment becomes
 * visible after its view is inflated. Tapping the more area opens the full analysis, and tapping
 * an article opens its wap url in a web screen; both pass the project id and name.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ArticleListAdapter;
import com.cyrodor.chuangyebao.info.ArticleInfo;
import com.cyrodor.chuangyebao.info.MarketInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSMarketListData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailMoreActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailWebActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.view.CustomListView;

public class ProjectMarketFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.details_market_analysis)
    TextView tvMarket;
    @ViewInject(R.id.listview)
    CustomListView listView;
    @ViewInject(R.id.layout_content)
    LinearLayout laoyoutContent;
    @ViewInject(R.id.tv_empty_view)
    TextView emptyView;

    /**
     * Argument keys. newInstance stores the values with putSerializable and onCreate reads them
     * back with getString, which works because both values are Strings.
     */
    private static final String PROJECT_ID = "PROJECT_ID";
    private static final String PROJECT_NAME = "PROJECT_NAME";

    private String projectId;
    private String projectName;
    /**
     * Set when the view is inflated and cleared on the first visible hint, so the visible-hint
     * path sends at most one request per inflated view.
     */
    private boolean isInit;

    MarketInfo marketInfo;

    public static ProjectMarketFragment newInstance(String projectId,
                                                    String projectName) {
        ProjectMarketFragment fragment = new ProjectMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PROJECT_ID, projectId);
        bundle.putSerializable(PROJECT_NAME, projectName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ProjectMarketFragment() {

    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        isInit = true;
        return inflater.inflate(R.layout.activity_project_market_fragment,
                container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString(PROJECT_ID);
        projectName = getArguments().getString(PROJECT_NAME);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        // The empty view is attached before any adapter exists, so an article list with no entries
        // shows emptyView instead of a blank area.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        initData();
    }

    private void initData() {
        setUILoadingBegin(View.VISIBLE);
        setUINoNetwork(View.GONE);
        // The method name and project id are read back from the request object and sent as the
        // method and projectid parameters.
        ApiRequest api = new ApiRequest(
                "mobile.project.scfx.get", projectId);
        api.addParam("method", api.getMethod());
        api.addParam("projectid", api.getId());
        super.callRequest(api, new RequestCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String response) {
                setUILoadingBegin(View.GONE);
                if (checkData(response)) {
                    // The content layout is shown before parsing. If parsing or binding then
                    // throws, it is hidden again.
                    laoyoutContent.setVisibility(View.VISIBLE);
                    // Any exception from parsing or binding is printed, and the no-network view
                    // is shown for a malformed body.
                    try {
                        //市场分析
                        WSMarketListData list = JSONUtils.fromJson(response,
                                new TypeToken<WSMarketListData>() {
                                });
                        marketInfo = list.getData();
                        tvMarket.setText(Html.fromHtml(marketInfo.getScfx()));
                        ArticleListAdapter mAdapter = new ArticleListAdapter(mActivity, marketInfo.getArticle_list());
                        listView.setAdapter(mAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        laoyoutContent.setVisibility(View.GONE);
                        setUINoNetwork(View.VISIBLE);
                    }
                } else {
                    setUINoNetwork(View.VISIBLE);
                }
            }

            @Override
            public void onNoNetwork() {
                setUILoadingBegin(View.GONE);
                setUINoNetwork(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                setUILoadingBegin(View.GONE);
                setUINoNetwork(View.VISIBLE);

            }
        });
    }

    @OnClick(R.id.layout_more_market_analysis)
    public void clickMarkey(View v) {
        // marketInfo stays null until a response has parsed, so taps before that do nothing.
        if (marketInfo == null) {
            return;
        }
        Intent intent = new Intent(mActivity, ProjectDetailMoreActivity.class);
        // typeTitle 4 selects the market analysis section, and the raw HTML string is passed as
        // content for that screen to render.
        intent.putExtra("typeTitle", 4);
        intent.putExtra("content", marketInfo.getScfx());
        intent.putExtra("TAG_PROJECT_INFO", new ProjectItemInfo(
                projectId, projectName));
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row's item comes from the adapter and is cast to ArticleInfo; its wap url travels
        // inside ProjectItemInfo together with the project id and name.
        ArticleInfo info = (ArticleInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(mActivity, ProjectDetailWebActivity.class);
        ProjectItemInfo item = new ProjectItemInfo(projectId, projectName, info.getWapurl());
        intent.putExtra("TAG_PROJECT_INFO", item);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first visible hint after getBaseView has set isInit; later hints do
        // nothing until the view is inflated again.
        if (isVisibleToUser && isInit) {
            isInit = false;
            initData();
        }
    }
}
