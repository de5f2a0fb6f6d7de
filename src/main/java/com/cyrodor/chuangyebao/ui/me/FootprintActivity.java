/*
 * Lists the user's footprint projects, fetched page by page from ucenter.myfoot, and lets them
 * open one, delete one or clear all. loadData asks for page 1 with the loading view shown, pulling
 * down asks for page 1 again, and pulling up asks for the page after the current one, each reply
 * handled by FootprintListCallback. Deleting one entry through removeItem and clearing all from
 * the clear button both call ucenter.cancelmyfoot. They differ only in whether a projectid is
 * sent.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.CancelConfirmDialog;
import com.cyrodor.chuangyebao.ui.fragment.ItemCancelListener;
import com.cyrodor.chuangyebao.ui.home.ProjectDetailActivity;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹列表页面
 */
public class FootprintActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ItemCancelListener, OnHeaderRefreshListener, OnFooterRefreshListener {

    @ViewInject(R.id.top_title)
    TextView titleView;

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView refreshView;

    @ViewInject(R.id.listview)
    ListView listView;

    @ViewInject(R.id.btn_commint)
    Button commitButton;

    @ViewInject(R.id.layout_empty)
    LinearLayout emptyLayout;

    @ViewInject(R.id.tv_empty)
    TextView emptyText;

    ProjectListAdapter adapter;

    /**
     * Current page; incremented before each footer request, so the first pull-up asks for page 2.
     * A header refresh asks for page 1 but leaves this value as it is.
     */
    int page = 1;

    List<ProjectItemInfo> projectList = new ArrayList<ProjectItemInfo>();

    /**
     * 加载足迹列表
     *
     * @param show 是否需要显示加载状态
     */
    private void loadFootprints(boolean show, final int pager) {
        // Only the initial load passes true, showing the loading view (0 is View.VISIBLE) and
        // hiding the error view (8 is View.GONE).
        if (show) {
            setLoadingVisibility(0);
            setErrorVisibility(8);
        }

        ApiRequest request = new ApiRequest("ucenter.myfoot");
        request.addParam("method", request.getMethod());
        request.addParam("page", String.valueOf(pager));

        // The callback receives the requested page and the show flag along with the activity.
        sendRequest(request, new FootprintListCallback(this, pager, show));
    }

    /**
     * 删除足迹
     *
     * @param item 如果参数为空，则删除所有足迹，如果参数不为空，则只删除当前的
     */
    private void cancelFootprint(final ProjectItemInfo item) {
        ApiRequest request = new ApiRequest("ucenter.cancelmyfoot");
        request.addParam("method", request.getMethod());

        // Leaving out projectid is what makes this the clear-all request.
        if (item != null) {
            request.addParam("projectid", item.getProjectid());
        }

        // A progress popup labelled data_commit goes up before the request is sent.
        setUIPopProgessBarVisible(0);
        setUIPopProgessBarTextView(R.string.data_commit);

        sendRequest(request, new FootprintCancelCallback(this, item));
    }

    @Override
    public void removeItem(ProjectItemInfo item) {
        cancelFootprint(item);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 加载下一页数据
        loadFootprints(false, ++page);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 加载第一页数据
        loadFootprints(false, 1);
    }

    @OnClick(R.id.btn_commint)
    public void clickBtnClear(View v) {
        // A null adapter or one with no rows ends here with a toast instead of a clear-all
        // request.
        if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
            // 如果没有数据提示用户
            ToastUtils.show(context, "没有数据可清除");
            return;
        }

        // 清空足迹
        cancelFootprint((ProjectItemInfo) null);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_footprint);
    }

    @Override
    public void loadData() {
        super.loadData();
        loadFootprints(true, 1);
    }

    @Override
    public void initView() {
        super.initView();

        titleView.setText(R.string.my_footmark);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText(R.string.clear);
        emptyText.setText(R.string.footprint_list_empty);
        // setEmptyView swaps in the footprint_list_empty layout whenever the list has no rows.
        listView.setEmptyView(emptyLayout);

        refreshView.setHeadRefresh(true);
        refreshView.setFooterRefresh(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        // ProjectItemInfo is passed whole as the TAG_PROJECT_INFO extra for ProjectDetailActivity.
        intent.putExtra("TAG_PROJECT_INFO", (ProjectItemInfo) adapterView.getItemAtPosition(position));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens a confirmation that cannot be cancelled, given the pressed item and 1; returning
        // true keeps the click listener from firing as well.
        CancelConfirmDialog dialog = CancelConfirmDialog.newInstance((ProjectItemInfo) adapterView.getItemAtPosition(position), 1);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "tipDialog");
        return true;
    }
}
