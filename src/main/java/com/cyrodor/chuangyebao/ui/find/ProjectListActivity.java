/*
 * Lists projects for one industry and lets the user narrow them by sub-category and investment
 * amount. initializationLayout reads the industry from the intent extras. initializationData then
 * sends the project-list, condition and trade-list requests, each with a callback that holds this
 * activity. A right-hand drawer grid switches industry, and one shared filterListView shows either
 * the sub-category options or the amount options, depending on which tab opened it. Every
 * selection change calls loadProjects for page 1, and pull-to-refresh reuses the current
 * selectedCategory, childCategoryId and filterValue.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.content.Intent;
import android.graphics.Color;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.CategoryGridAdapter;
import com.cyrodor.chuangyebao.adapter.ChildCategoryAdapter;
import com.cyrodor.chuangyebao.adapter.FilterAdapter;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.ChildCategoryInfo;
import com.cyrodor.chuangyebao.info.FilterInfo;
import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.KeyWordSearchActivity;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 找项目列表
 */
public class ProjectListActivity extends BaseActivity implements OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {
    @ViewInject(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @ViewInject(R.id.tv_industry)
    TextView industryLabel;// 顶部按钮所有行业

    @ViewInject(R.id.gridview)
    GridView categoryGrid;// 行业分类

    @ViewInject(R.id.tv_category)
    TextView categoryText;
    @ViewInject(R.id.img_category)
    ImageView categoryIcon;
    @ViewInject(R.id.tv_money)
    TextView moneyText;// 投资金额
    @ViewInject(R.id.img_money)
    ImageView moneyIcon;

    @ViewInject(R.id.filter_listview)
    ListView filterListView;
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    @ViewInject(R.id.listview)
    ListView listView;

    @ViewInject(R.id.layout_empty)
    LinearLayout emptyLayout;

    @ViewInject(R.id.tv_empty)
    TextView emptyText;


    ProjectListAdapter listAdapter;
    /**
     * clickType comes from the intent and decides in loadProjects which id is sent first as catid;
     * when oneTypeName is non-empty, it replaces the category name on the industry label.
     */
    private String oneTypeName, clickType;
    private ProjectCategoryInfo selectedCategory; // 当前选中分类
    private ChildCategoryInfo selectedChildCategory; // 子分类
    private FilterInfo selectedFilter;// 投资金额筛选
    /**
     * An empty string means no filter: an empty childCategoryId makes loadProjects send the parent
     * category id, and an empty filterValue is sent as an empty investment parameter.
     */
    private String filterValue = "", childCategoryId = "";
    int page = 1;
    List<ProjectItemInfo> projectItems = new ArrayList<ProjectItemInfo>();
    List<ChildCategoryInfo> childCategories = new ArrayList<ChildCategoryInfo>();
    List<FilterInfo> filters = new ArrayList<FilterInfo>();
    List<ProjectCategoryInfo> categories = new ArrayList<ProjectCategoryInfo>();

    /**
     * Toggles the right-hand industry drawer; closeDrawers closes whichever drawer is open.
     */
    @OnClick(R.id.btn_industry)
    public void clickBtnIndustry(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    // 项目分类
    @OnClick(R.id.tab_category)
    public void clickCategory(View view) {
        // The adapter is rebound on every tap, even when the toggle has just hidden the panel, and
        // it is given the tab's current label text.
        toggleFilterPanel(view);
        if (childCategories != null) {
            filterListView.setAdapter(new ChildCategoryAdapter(mActivity, childCategories, categoryText.getText()
                    .toString()));
        }
    }

    // 投资金额
    @OnClick(R.id.tab_money)
    public void clickMoney(View view) {
        toggleFilterPanel(view);
        if (filters != null) {
            filterListView.setAdapter(new FilterAdapter(this, filters, moneyText.getText().toString()));
        }
    }

    /**
     * 切换筛选面板的显示状态
     */
    private void toggleFilterPanel(View v) {
        // Both tabs share one list, so a visible panel counts as open whichever tab opened it:
        // tapping either tab then hides it and resets both tab styles instead of switching
        // content.
        if (filterListView.getVisibility() == View.GONE) {
            filterListView.setVisibility(View.VISIBLE);
            highlightFilterTab(v);
        } else {
            filterListView.setVisibility(View.GONE);
            resetFilterTabs();
        }
    }

    /**
     * 当筛选面板可见时高亮显示选项卡
     */
    private void highlightFilterTab(View view) {
        // Only a view whose id is group_child_category highlights the category tab; every other id
        // highlights the investment-amount tab.
        if (view.getId() == R.id.group_child_category) {
            categoryText.setTextColor(Color.RED);
            categoryIcon.setImageResource(R.drawable.icon_filter);
        } else {
            moneyText.setTextColor(Color.RED);
            moneyIcon.setImageResource(R.drawable.icon_filter);
        }
    }

    /**
     * 重置筛选面板选项卡
     */
    final void resetFilterTabs() {
        // Restores both tabs to the neutral colour and icon; runs when the panel closes and after
        // every filter choice.
        categoryText.setTextColor(getResources().getColor(R.color.boutique_context_color));
        categoryIcon.setImageResource(R.drawable.icon_not_filter);
        moneyText.setTextColor(getResources().getColor(R.color.boutique_context_color));
        moneyIcon.setImageResource(R.drawable.icon_not_filter);
    }

    /**
     * 显示行业分类
     */
    final void showCategories() {
        categoryGrid.setAdapter(new CategoryGridAdapter(mActivity, categories));
        categoryGrid.setOnItemClickListener(this);
    }

    /**
     * 行业分类
     */
    private void onCategoryItemSelected(AdapterView<?> parent, int position) {
        // The comparison is by display name against the drawer button label, so choosing the
        // industry already shown only closes the drawer.
        selectedCategory = (ProjectCategoryInfo) parent.getItemAtPosition(position);
        // 重新请求子分类和项目列表
        if (!selectedCategory.getName().equals(industryLabel.getText().toString())) {
            industryLabel.setText(selectedCategory.getName());
            // Switching industry clears both sub-filters and their labels, then reloads page 1 of
            // projects and that industry's sub-category conditions.
            categoryText.setText("全部分类");
            moneyText.setText("投资金额");
            childCategoryId = filterValue = "";
            loadProjects(selectedCategory.getCategoryid(), childCategoryId, filterValue, 1, true);
            loadConditions(selectedCategory.getCategoryid());
        }
        drawerLayout.closeDrawers();
    }

    private void onFilterItemSelected(AdapterView<?> parent, int position) {
        filterListView.setVisibility(View.GONE);
        Adapter adapter = parent.getAdapter();
        // The adapter currently bound shows which tab opened the panel, so one handler serves both
        // lists.
        if (adapter instanceof ChildCategoryAdapter) {
            selectedChildCategory = (ChildCategoryInfo) parent.getItemAtPosition(position);
            // Choosing the value already active skips the request; e.g. picking 全部分类 while
            // childCategoryId is already empty only hides the panel and resets the tabs.
            if (!childCategoryId.equals(selectedChildCategory.getId())) {
                categoryText.setText(selectedChildCategory.getName());
                childCategoryId = selectedChildCategory.getId();
                // 重新请求项目列表
                loadProjects(selectedCategory.getCategoryid(), childCategoryId, filterValue, 1, true);
            }
        } else if (adapter instanceof FilterAdapter) {
            selectedFilter = (FilterInfo) parent.getItemAtPosition(position);
            if (!filterValue.equals(selectedFilter.getVal())) {
                moneyText.setText(selectedFilter.getName());
                filterValue = selectedFilter.getVal();
                loadProjects(selectedCategory.getCategoryid(), childCategoryId, filterValue, 1, true);
            }
        }
        resetFilterTabs();
    }

    private void loadConditions(String categoryId) {
        // The list is cleared and seeded with an all-categories entry of empty id. Choosing that
        // entry sets childCategoryId to empty, which loadProjects turns into the parent category's
        // catid.
        childCategories.clear();
        childCategories.add(0, new ChildCategoryInfo("", "全部分类"));
        ApiRequest request = new ApiRequest("mobile.project.condition.get");
        request.addParam("method", request.getMethod());
        request.addParam("catid", categoryId);
        super.callRequest(request, new ConditionCallback(this));
    }

    /**
     * Builds one page request; showLoadingUI true shows the loading overlay and hides the
     * no-network view, and both page and showLoadingUI are handed to ProjectListCallback.
     */
    private void loadProjects(String categoryId, String subCategoryId, String investment, int page, boolean showLoadingUI) {
        if (showLoadingUI) {
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);
        }
        ApiRequest request = new ApiRequest("mobile.project.list.get_206");
        request.addParam("method", request.getMethod());
        // catid can be added by both blocks below. clickType adds the parent id for clickOneType
        // or the sub id for clickTwoType. In the second block, subCategoryId "" adds categoryId,
        // while subCategoryId "12" with a non-empty categoryId adds "12". A non-empty
        // subCategoryId with an empty categoryId adds nothing there.
        if ("clickOneType".equals(clickType)) {
            request.addParam("catid", categoryId);
        } else if ("clickTwoType".equals(clickType)) {
            request.addParam("catid", subCategoryId);
        }

        if (subCategoryId != null && "".equals(subCategoryId)) {
            request.addParam("catid", categoryId);
        } else if (subCategoryId != null && !"".equals(subCategoryId) && !"".equals(categoryId)) {
            request.addParam("catid", subCategoryId);
        }
        request.addParam("investment", investment);
        request.addParam("page", String.valueOf(page));
        super.callRequest(request, new ProjectListCallback(this, page, showLoadingUI));
    }

    @OnClick(R.id.top_search)
    public void clickTopSearch(View view) {
        Intent intent = new Intent(this, KeyWordSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        // selectedCategory must already be set from the intent by initializationLayout; each of
        // the three requests returns through its own callback.
        loadProjects(selectedCategory.getCategoryid(), childCategoryId, filterValue, 1, true);
        loadConditions(selectedCategory.getCategoryid());
        requestTradeList();
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        try {
            // All extras are read in one try block, so if the bundle is missing the exception is
            // printed and every field below keeps its previous value.
            selectedCategory = (ProjectCategoryInfo) getIntent().getExtras().getSerializable("TAG_AMOY_INFO");
            // The two-argument getString returns "" for an absent key, so these three fields are
            // non-null whenever the bundle exists.
            childCategoryId = getIntent().getExtras().getString("sec_categoryid", "");
            oneTypeName = getIntent().getExtras().getString("oneTypeName", "");
            clickType = getIntent().getExtras().getString("clickType", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        emptyText.setText(R.string.project_search_list_empty);
        listView.setEmptyView(emptyLayout);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        // This label is what onCategoryItemSelected later compares the tapped industry name
        // against.
        if ("".equals(oneTypeName)) {
            industryLabel.setText(selectedCategory.getName());
        } else {
            industryLabel.setText(oneTypeName);
        }
        categoryText.setText(selectedCategory.getName());
        // The activity listens for item clicks on the filter list, the project list and the
        // category grid, and onItemClick tells them apart by view id.
        filterListView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);
        categoryGrid.setOnItemClickListener(this);
        drawerLayout.setDrawerListener(new IndustryDrawerListener(this));
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page is advanced before the request, e.g. from 1 to 2, keeping the current industry,
        // sub-category and amount filter, without the loading overlay.
        page += 1;
        loadProjects(selectedCategory.getCategoryid(), childCategoryId, filterValue, page, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadProjects(selectedCategory.getCategoryid(), childCategoryId, filterValue, 1, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Dispatches by the id of the clicked AdapterView: the drawer grid, the project list
        // (opens ProjectDetailActivity with the tapped item), or the filter list.
        switch (parent.getId()) {
            case R.id.gridview:
                onCategoryItemSelected(parent, position);
                break;
            case R.id.listview:
                intent = new Intent(mActivity, ProjectDetailActivity.class);
                intent.putExtra("TAG_PROJECT_INFO", (ProjectItemInfo) parent.getItemAtPosition(position));
                startActivity(intent);
                break;
            case R.id.filter_listview:
                onFilterItemSelected(parent, position);
                break;
            default:
                break;
        }
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_opportunities);
    }

    /**
     * Requests the industry list for the drawer; TradeListCallback receives the result.
     */
    private void requestTradeList() {
        ApiRequest request = new ApiRequest("mobile.project.trade.list");
        request.addParam("method", request.getMethod());
        super.callRequest(request, new TradeListCallback(this));
    }
}
