package com.cyrodor.chuangyebao.ui.amoy;

import android.content.Intent;
import android.content.res.TypedArray;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.AmoyCategoryGridAdapter;
import com.cyrodor.chuangyebao.adapter.ChildCategoryAdapter;
import com.cyrodor.chuangyebao.adapter.FilterAdapter;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.ChildCategoryInfo;
import com.cyrodor.chuangyebao.info.FilterInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectSearchActivity;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创业机会页面
 */
public class OpportunitiesActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnFooterRefreshListener, OnHeaderRefreshListener {
    @ViewInject(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @ViewInject(R.id.gridview)
    GridView categoryGrid;

    @ViewInject(R.id.tv_industry)
    TextView industryText;

    @ViewInject(R.id.tv_category)
    TextView categoryText;

    @ViewInject(R.id.img_category)
    ImageView categoryArrow;

    @ViewInject(R.id.tv_money)
    TextView moneyText;

    @ViewInject(R.id.img_money)
    ImageView moneyArrow;

    @ViewInject(R.id.filter_listview)
    ListView filterList;

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;

    @ViewInject(R.id.listview)
    ListView projectList;

    @ViewInject(R.id.layout_empty)
    LinearLayout emptyLayout;

    @ViewInject(R.id.tv_empty)
    TextView emptyText;

    /**
     * Set from the intent in initViews. All project requests read its category id, so it must be
     * non-null before any of them runs.
     */
    private AmoyCategoryInfo selectedIndustry;
    private ChildCategoryInfo selectedCategory;
    private FilterInfo selectedMoney;

    ProjectListAdapter projectAdapter;
    /**
     * An empty string means no sub-category filter. The first entry of the money list uses the
     * same empty value.
     */
    private String subCategoryId = "";
    private String investmentId = "";

    /**
     * The last page asked for by footer refresh. loadProjects takes its own page argument, which
     * hides this field inside that method.
     */
    int page = 1;
    List<ProjectItemInfo> projects = new ArrayList<>();

    /**
     * initialize category grid view
     */
    private void initCategoryGrid() {
        // Built from the same parallel arrays as AmoyOpportunitiesActivity. Keep the names, ids
        // and icons arrays the same length.
        List<AmoyCategoryInfo> amoyCategoryInfos = new ArrayList<>();
        String[] amoyClassifyName = getResources().getStringArray(R.array.amoy_classify_names);
        String[] amoyClassifyId = getResources().getStringArray(R.array.amoy_classify_ids);
        TypedArray amoyIconId = getResources().obtainTypedArray(R.array.amoy_icons);
        for (int i = 0; i < amoyClassifyName.length; i++) {
            AmoyCategoryInfo amoyCategoryInfo = new AmoyCategoryInfo(amoyClassifyName[i],
                    amoyClassifyId[i], amoyIconId.getResourceId(i, 0));
            amoyCategoryInfos.add(amoyCategoryInfo);
        }
        amoyIconId.recycle();
        AmoyCategoryGridAdapter adapter = new AmoyCategoryGridAdapter(context, amoyCategoryInfos);
        categoryGrid.setAdapter(adapter);
        categoryGrid.setOnItemClickListener(this);
    }

    /**
     * One filterList serves both the category and the money filters. Each tap either opens it with
     * that button highlighted, or closes it and resets both buttons.
     */
    private void toggleFilter(View view) {
        if (filterList.getVisibility() == View.GONE) {
            filterList.setVisibility(View.VISIBLE);
            highlightFilter(view);
        } else {
            filterList.setVisibility(View.GONE);
            resetFilterColors();
        }
    }

    /**
     * The adapter type tells which filter the list is showing. A reload happens only when the
     * choice differs from the current id, and it always starts at page 1 with the current industry
     * kept.
     */
    private void onFilterItemSelected(AdapterView<?> parent, int position) {
        filterList.setVisibility(View.GONE);
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof ChildCategoryAdapter) {
            selectedCategory = (ChildCategoryInfo) parent.getItemAtPosition(position);
            if (!subCategoryId.equals(selectedCategory.getCatid())) {
                categoryText.setText(selectedCategory.getName());
                subCategoryId = selectedCategory.getCatid();
                loadProjects(selectedIndustry.getAmoyCategoryId(), subCategoryId, investmentId, 1, true);
            }
        } else if (adapter instanceof FilterAdapter) {
            selectedMoney = (FilterInfo) parent.getItemAtPosition(position);
            if (!investmentId.equals(selectedMoney.getTargetId())) {
                moneyText.setText(selectedMoney.getTargetName());
                investmentId = selectedMoney.getTargetId();
                loadProjects(selectedIndustry.getAmoyCategoryId(), subCategoryId, investmentId, 1, true);
            }
        }
        resetFilterColors();
    }

    /**
     * User-driven reloads pass true to show progress and hide the error view. Pull refreshes pass
     * false and leave those views as they are.
     */
    private void loadProjects(String categoryId, String subCategoryId, String investmentId, int page, boolean enableProgress) {
        if (enableProgress) {
            setProgressVisibility(View.VISIBLE);
            setErrorVisibility(View.GONE);
        }

        ApiRequest apiRequest = new ApiRequest("project.list");
        apiRequest.addParam("method", apiRequest.getMethodName());
        apiRequest.addParam("categoryid", categoryId);
        apiRequest.addParam("sec_categoryid", subCategoryId);
        apiRequest.addParam("investment", investmentId);
        apiRequest.addParam("page", String.valueOf(page));

        super.sendRequest(apiRequest, new ProjectListCallback(this, page, enableProgress));
    }

    final void resetFilterColors() {
        categoryText.setTextColor(getResources().getColor(R.color.boutique_context_color));
        categoryArrow.setImageResource(R.drawable.icon_not_filter);
        moneyText.setTextColor(getResources().getColor(R.color.boutique_context_color));
        moneyArrow.setImageResource(R.drawable.icon_not_filter);
    }

    /**
     * Any view other than the category button is treated as the money button.
     */
    private void highlightFilter(View view) {
        if (view.getId() == R.id.group_child_category) {
            categoryText.setTextColor(0xffff0000);
            categoryArrow.setImageResource(R.drawable.icon_filter);
        } else {
            moneyText.setTextColor(0xffff0000);
            moneyArrow.setImageResource(R.drawable.icon_filter);
        }
    }

    private void onCategorySelected(AdapterView<?> parent, int position) {
        selectedIndustry = (AmoyCategoryInfo) parent.getItemAtPosition(position);
        // The choice is compared by name against the text on screen. Picking the current industry
        // just closes the drawer and does not reload.
        if (!selectedIndustry.getAmoyCategoryName().equals(industryText.getText().toString())) {
            industryText.setText(selectedIndustry.getAmoyCategoryName());
            categoryText.setText("全部分类");
            moneyText.setText("投资金额");
            // Changing industry clears both sub-filters, because sub-category ids belong to one
            // industry.
            subCategoryId = "";
            investmentId = "";
            loadProjects(selectedIndustry.getAmoyCategoryId(), subCategoryId, investmentId, 1, true);
        }
        drawerLayout.closeDrawers();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The field is raised before the call. For example, page 1 becomes 2, and page 2 is what
        // gets requested.
        loadProjects(selectedIndustry.getAmoyCategoryId(), subCategoryId, investmentId, ++page, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadProjects(selectedIndustry.getAmoyCategoryId(), subCategoryId, investmentId, 1, false);
    }

    @OnClick(R.id.group_industry)
    public void clickBtnIndustry(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @OnClick(R.id.group_child_category)
    public void clickCategory(View view) {
        toggleFilter(view);
        // The sub-categories of the current industry are requested every time the button is
        // tapped.
        ApiRequest apiRequest = new ApiRequest("project.category");
        apiRequest.addParam("method", apiRequest.getMethodName());
        apiRequest.addParam("categoryid", String.valueOf(selectedIndustry.getAmoyCategoryId()));

        super.sendRequest(apiRequest, new CategoryCallback(this));
    }

    @OnClick(R.id.group_money)
    public void clickMoney(View view) {
        toggleFilter(view);
        String[] money = getResources().getStringArray(R.array.array_investment_money);
        int length = money.length;
        List<FilterInfo> filterInfos = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // Entry 0 maps to the empty id, meaning no filter. Every other entry maps to its own
            // index, so the third entry sends "2".
            if (0 == i) {
                filterInfos.add(new FilterInfo("", money[i]));
            } else {
                filterInfos.add(new FilterInfo(String.valueOf(i), money[i]));
            }
        }
        // The adapter gets the current money label text.
        FilterAdapter moneyAdapter = new FilterAdapter(this, filterInfos, moneyText.getText().toString());
        filterList.setAdapter(moneyAdapter);
    }

    @OnClick(R.id.ib_top_search)
    public void clickTopSearch(View view) {
        startActivity(new Intent(this, ProjectSearchActivity.class));
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_opportunities);
    }

    @Override
    public void initData() {
        super.initData();
        // Needs selectedIndustry, which initViews reads from the intent extra.
        loadProjects(selectedIndustry.getAmoyCategoryId(), subCategoryId, investmentId, 1, true);
    }

    @Override
    public void initViews() {
        super.initViews();
        // getExtras must hold "TAG_AMOY_INFO", as put there by AmoyOpportunitiesActivity.
        selectedIndustry = (AmoyCategoryInfo) getIntent().getExtras().getSerializable("TAG_AMOY_INFO");

        emptyText.setText(R.string.project_search_list_empty);
        projectList.setEmptyView(emptyLayout);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        industryText.setText(selectedIndustry.getAmoyCategoryName());
        initCategoryGrid();
        filterList.setOnItemClickListener(this);
        projectList.setOnItemClickListener(this);
        categoryGrid.setOnItemClickListener(this);
        //监听抽屉的开关
        drawerLayout.setDrawerListener(new DrawerStateListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves the grid, the filter list and the project list, so the click is
        // routed by the parent view's id.
        switch (parent.getId()) {
            case R.id.gridview:
                onCategorySelected(parent, position);
                break;
            case R.id.filter_listview:
                onFilterItemSelected(parent, position);
                break;
            case R.id.listview:
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("TAG_PROJECT_INFO", (ProjectItemInfo) parent.getItemAtPosition(position));
                startActivity(intent);
                break;
        }
    }

}
