/*
 * Shows the user's collected projects in a pull-to-refresh list, loaded ten per page from the
 * "mobile.project.mycollect.get" API. The first page is also cached, and a failed, offline or
 * rejected request falls back to that cached copy. The operate and cancel buttons switch an edit
 * mode that sets each item's state, a select-all toggle, and a delete action. Delete sends the ids
 * of items whose select flag is 1 to "mobile.project.mycollect.delete" and then reloads page one.
 * Tapping an item opens its project details.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.CollectionListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.info.MyCollectionInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectTabHost;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity handles its own list item clicks and both pull directions of the refresh view.
 */
public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;//刷新球
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.img_reback)
    ImageView btnBack;//返回按钮
    @ViewInject(R.id.top_title)
    TextView tvTitle;//标题
    @ViewInject(R.id.top_cancle)
    TextView btnCancle;//取消按钮
    @ViewInject(R.id.btn_select_all)
    Button btnSelectAll;//选择按钮
    @ViewInject(R.id.btn_commint)
    Button btnSubmit;//右侧编辑按钮
    @ViewInject(R.id.delete_message)
    LinearLayout btnDelete;//编辑删除按钮
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;//空数据时的页面
    @ViewInject(R.id.tv_go)
    TextView tvGo;//空数据时的去逛逛
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;//空数据时的文字
    @ViewInject(R.id.img_empty)
    ImageView imgView;//空数据时的图片

    /**
     * Last page requested; it is reset to 1 whenever a first page is applied and pre-incremented
     * by a footer pull.
     */
    private int currentPage = 1;
    private int limit = 10;
    private CollectionListAdapter adapter;//适配器
    /**
     * Backing list shared by the adapter; every state and select change goes through these items
     * and is followed by notifyDataSetChanged.
     */
    private List<MyCollectionInfo> list = new ArrayList<MyCollectionInfo>();
    /**
     * Rebuilt from the items' select flags each time delete is tapped.
     */
    private List<String> projectList = new ArrayList<String>();//已经选择的项目
    ApiRequest params;
    /**
     * Joins the selected ids with commas and no trailing comma, e.g. ["12","7"] gives "12,7"; an
     * empty selection gives "".
     */
    private String getSelectedProjects(){
        StringBuilder s = new StringBuilder();
        for(int i = 0; i< projectList.size(); i++) {
            if(i== projectList.size()-1) {
                s.append(projectList.get(i));
            } else {
                s.append(projectList.get(i) + ",");
            }
        }
        return  s.toString();
    }
    /**
     * After a select-all tap this flips, so the next tap undoes it.
     */
    private boolean isSelectAll = true;//为true时点击将全选

    @OnClick(R.id.top_cancle)
    public void clickBtnCancle(View view){
        // The clicked view is the cancel button itself, so it hides itself.
        view.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        // Leaving edit mode puts every item back to state 0 and unselected.
        for(MyCollectionInfo item : list){
            item.setState(0);
            item.setIsSelect(0);
        }
        if(projectList.size()>0)
            projectList.clear();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_commint)
    public void clickBtnCommint(View view){
        view.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        btnCancle.setVisibility(View.VISIBLE);
        btnSelectAll.setVisibility(View.VISIBLE);
        btnDelete.setVisibility(View.VISIBLE);
        // Edit mode sets state 1 on each item but leaves the select flags as they were.
        for(MyCollectionInfo item : list){
            item.setState(1);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_go)
    public void clickBtnGo(View view){
        startActivity(new Intent(mActivity,ProjectTabHost.class));
    }

    @OnClick(R.id.btn_select_all)
    public void clickBtnSelectAll(View view){
        // True selects everything (state 2, flag 1); false returns each item to state 1,
        // unselected.
        if(isSelectAll) {
            isSelectAll = false;
            for(MyCollectionInfo item : list){
                item.setState(2);
                item.setIsSelect(1);
            }

        } else {
            isSelectAll = true;
            for(MyCollectionInfo item : list){
                item.setState(1);
                item.setIsSelect(0);
            }
        }
        adapter.notifyDataSetChanged();

    }
    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_collection);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        tvTitle.setText(R.string.my_collect);
        btnSubmit.setText(R.string.caozuo);
        imgView.setImageResource(R.drawable.icon_empty1);
        tvGo.setVisibility(View.VISIBLE);
        tvEmpty.setText(R.string.collection_list_empty);
        // The ListView shows this layout by itself while the adapter holds no rows.
        listView.setEmptyView(emptyView);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        params = new ApiRequest("mobile.project.mycollect.get");
        // The cached first page is drawn before the network reply, then page 1 is requested.
        initCacheData(true);
        initData(true, 1);
    }

    private void initCacheData(boolean isLoad) {
        if (isLoad) {
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);
        }
        // The cache key is the API method name, so only one copy, the latest first page, is kept.
        String str = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
        if (StringUtils.isEmpty(str))
            return;
        setDataBundle(str, 1);
        onComplete(pullRefreshView, isLoad, true);
    }

    /**
     * Cache fallbacks below always pass pager 1 because only the first page is ever cached, so a
     * fallback replaces the whole list.
     */
    final void initData(final boolean isLoad, final int pager) {
        params.addParam("method", params.getMethod());
        params.addParam("limit", String.valueOf(limit));
        params.addParam("page", String.valueOf(pager));
        super.callRequest(params, new RequestCallback() {
            @Override
            public void onFailure() {
                String cache = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
                if (!StringUtils.isEmpty(cache)) {
                    setDataBundle(cache, 1);
                    onComplete(pullRefreshView, isLoad, true);
                } else {
                    onComplete(pullRefreshView, isLoad, false);
                }
            }

            @Override
            public void onNoNetwork() {
                String cache = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
                if (!StringUtils.isEmpty(cache)) {
                    setDataBundle(cache, 1);
                    onComplete(pullRefreshView, isLoad, true);
                } else {
                    onComplete(pullRefreshView, isLoad, false);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Only a result accepted by the base class's checkData is shown or cached.
                if (checkData(result)) {
                    if (pager == 1) {
                        // Caching just page 1 keeps the cache a valid first page even after
                        // further pages load.
                        CacheManager.getInstance(mActivity).put(params.getMethod().toString(), result);
                    }
                    setDataBundle(result, pager);
                    onComplete(pullRefreshView, isLoad, true);
                } else {
                    String cache = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
                    if (!StringUtils.isEmpty(cache)) {
                        setDataBundle(cache, 1);
                        onComplete(pullRefreshView, isLoad, true);
                    } else {
                        onComplete(pullRefreshView, isLoad, false);
                    }
                }
            }
        });
    }

    protected void setDataBundle(String result, int pager) {
        WSListData<MyCollectionInfo> rt = JSONUtils.fromJson(result, new TypeToken<WSListData<MyCollectionInfo>>() {
        });
        // The operate button is shown when data arrives; this method never hides it.
        if (rt.getData().size() > 0) {
            btnSubmit.setVisibility(View.VISIBLE);
        }
        // Page 1 replaces the list and gets a fresh adapter. If edit mode is on (select-all button
        // visible), the current select-all choice is applied to the new items.
        if (pager == 1) {
            list.clear();
            list.addAll(rt.getData());
            currentPage = 1;
            if(btnSelectAll.getVisibility() == View.VISIBLE){
                if(!isSelectAll) {
                    for (MyCollectionInfo item : list) {
                        item.setState(2);
                        item.setIsSelect(1);
                    }
                } else {
                    for (MyCollectionInfo item : list) {
                        item.setState(1);
                        item.setIsSelect(0);
                    }
                }
            }
            adapter = new CollectionListAdapter(mActivity, list);
            listView.setAdapter(adapter);
        } else if (rt.getData().size() > 0) {
            list.addAll(rt.getData());
            if(btnSelectAll.getVisibility() == View.VISIBLE){
                if(!isSelectAll) {
                    for (MyCollectionInfo item : list) {
                        item.setState(2);
                        item.setIsSelect(1);
                    }
                } else {
                    for (MyCollectionInfo item : rt.getData()) {
                        item.setState(1);
                        item.setIsSelect(0);
                    }
                }
            }
        } else {
            // An empty later page only shows a toast.
            ToastUtils.show(mActivity, getString(R.string.no_more_data));
        }
        // Both branches above leave a non-null adapter only after some first page has been
        // applied.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity,ProjectDetailActivity.class);
        // The item comes from the adapter at the tapped position.
        MyCollectionInfo item = (MyCollectionInfo) parent.getItemAtPosition(position);
        ProjectItemInfo start = new ProjectItemInfo(item.getProjectid(), item.getProject_name());
        // custid is kept as a string and parsed here, so a non-numeric value throws
        // NumberFormatException.
        start.setCustid(Integer.parseInt(item.getCustid()));
        start.setInvestment(item.getInvestment());
        start.setSummary(item.getSummary());
        start.setPv(item.getPv());
        intent.putExtra("TAG_PROJECT_INFO", start);
        startActivity(intent);
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        initData(false, 1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pre-increment, e.g. after page 1 a footer pull requests page 2 and currentPage becomes 2
        // before any reply.
        initData(false, ++currentPage);
    }

    @OnClick(R.id.delete_message)
    public void doDeleteMessage(View view) {
        // The selection is rebuilt from the items' flags, so stale ids from an earlier tap do not
        // carry over.
        projectList.clear();
        for(MyCollectionInfo item : list){
            if(item.getIsSelect() == 1){
                String projectid = item.getProjectid()+"";
                projectList.add(projectid);
            }
        }
        getSelectedProjects();
        // An empty joined string means nothing was selected, so a toast is shown and no request is
        // sent.
        if("".equals(getSelectedProjects())){
            ToastUtils.show(mActivity,"请选择要删除的项目");
            return;
        }
        ApiRequest request = new ApiRequest("mobile.project.mycollect.delete");
        request.addParam("method",request.getMethod());
        request.addParam("project_ids", getSelectedProjects());
        // The popup progress bar is hidden again in each of the three callbacks.
        super.setUIPopProgessBarVisible(View.VISIBLE);
        super.callRequest(request, new RequestCallback() {

            @Override
            public void onSuccess(String result) {
                setUIPopProgessBarVisible(View.GONE);
                // A rejected result leaves edit mode and the selection as they are.
                if (!checkData(result)) {
                    return;
                }
                btnCancle.setVisibility(View.GONE);
                btnSelectAll.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
                ToastUtils.show(MyCollectionActivity.this,"删除我的收藏项目成功");
                // The edit buttons are hidden before reloading. With the select-all button gone,
                // setDataBundle applies no select-all marking to the reloaded first page.
                initData(true,1);
            }

            @Override
            public void onNoNetwork() {
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onFailure() {
                setUIPopProgessBarVisible(View.GONE);
            }
        });
    }
}
