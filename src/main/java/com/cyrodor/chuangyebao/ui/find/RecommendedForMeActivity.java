/*
 * Shows projects recommended to the user, split into industry tabs, with pull-to-refresh paging.
 * initializationData creates the shared listRequest, shows any cached page for the current
 * categoryId, requests page 1 from the network and requests the trade list through a callback that
 * holds this activity. Tab clicks set categoryId, which later refreshes and paging reuse.
 * Returning RESULT_OK from InterestActivity reruns the whole initialization. The tips image's
 * height and bitmap depend on how many categories exist, and the bitmap is released in onStop.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.KeyWordSearchActivity;
import com.cyrodor.chuangyebao.ui.me.InterestActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ScreenUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.DensityUtils;
import com.cyrodor.chuangyebao.utils.BitmapUtils2;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecommendedForMeActivity extends BaseActivity implements OnItemClickListener,
        OnFooterRefreshListener, OnHeaderRefreshListener {
    /**
     * categoryId empty means no tab chosen; it is sent as catid and is also part of the cache key.
     */
    String categoryId = "", projectCategory;
    UserInfo user;
    List<ProjectCategoryInfo> categories = new ArrayList<ProjectCategoryInfo>();
    private ProjectListAdapter listAdapter;
    int page = 1;
    private List<ProjectItemInfo> items = new ArrayList<ProjectItemInfo>();
    List<ProjectCategoryInfo> tabCategories = new ArrayList<ProjectCategoryInfo>();
    /**
     * Set once cached data is shown; the delayed check in loadData reads it.
     */
    boolean hasCache;
    /**
     * One request object serves every list call; requestProjects adds its parameters to it again
     * each time.
     */
    ApiRequest listRequest;

    @ViewInject(R.id.top_title)
    TextView titleText;

    @ViewInject(R.id.img_share)
    ImageView shareIcon;

    @ViewInject(R.id.mAbSlidingTabView)
    AbSlidingTabView2 tabView;

    @ViewInject(R.id.recommended_for_me_tips)
    ImageView tipsImage;// 推荐给我的文字图片

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;

    @ViewInject(R.id.listview)
    ListView listView;

    @OnClick({R.id.img_share, R.id.recommended_for_me_add_btn})
    public void btnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_share:
                intent = new Intent(mActivity, KeyWordSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.recommended_for_me_add_btn:
                intent = new Intent(mActivity, InterestActivity.class);
                intent.putExtra("project_category", projectCategory);
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int intRquestCode, int intResultCode, Intent intent) {
        // Only RESULT_OK with request code 1 acts; it reruns initializationData, which builds a
        // fresh listRequest and reloads the cache and page 1 for the current categoryId.
        if (intResultCode == RESULT_OK) {
            switch (intRquestCode) {
                case 1:
                    initializationData();
                    break;
            }
        }
    }

    void setTabs(List<ProjectCategoryInfo> categories) {
        // Tab views are rebuilt before listeners are bound, so each new child of mTabLayout gets
        // tabClickListener.
        tabView.removeAllItemViews();
        tabView.addItemViews(categories);
        bindTabClicks(tabView.mTabLayout);
    }

    /**
     * Creates the AppSetting on the first call and returns that same instance afterwards.
     */
    final AppSetting getCacheHelper() {
        if (cacheHelper == null) {
            cacheHelper = new AppSetting();
        }
        return cacheHelper;
    }

    private AppSetting cacheHelper;

    private void loadData(boolean fromStart) {
        if (fromStart) {
            // With fromStart, the no-network view is hidden and checked again after 1000 ms; it
            // reappears only if no cache was shown by then.
            setUINoNetwork(View.GONE);
            // 网络加载延迟
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!hasCache) {
                        setUINoNetwork(View.VISIBLE);
                    }
                }
            }, 1000);
        }
        // 缓存加载
        String cacheData = CacheManager.getInstance(mActivity).getCache(
                listRequest.getMethod().toString() + categoryId
        );
        // The cache key is the method name followed by categoryId, so each tab has its own entry.
        // Cached data always replaces the list as page 1, and listRequest must already exist.
        if (!StringUtils.isEmpty(cacheData)) {
            hasCache = true;
            parseProjects(cacheData, 1);
            onComplete(pullRefreshView, fromStart, true);
        }
    }

    final void requestProjects(boolean showLoadingAt, String categoryId, int page) {
        // Parameters go onto the shared listRequest on each call, and page, categoryId and
        // showLoadingAt are handed to RecommendedCallback.
        listRequest.addParam("method", listRequest.getMethod());
        listRequest.addParam("catid", categoryId);
        listRequest.addParam("page", String.valueOf(page));
        super.callRequest(listRequest,
                new RecommendedCallback(this, page, categoryId, showLoadingAt));
    }

    protected void parseProjects(String json, int page) {
        WSListData resultObj = JSONUtils.fromJson(json, new ProjectListTypeToken(this));
        // Page 1 replaces items, sets page to 1 and binds a new adapter; later pages append. For
        // example, an empty page 3 leaves items unchanged and shows the no_more_data toast. A
        // later page relies on a page 1 having already created listAdapter.
        if (page == 1) {
            items.clear();
            items.addAll((Collection<? extends ProjectItemInfo>) resultObj.getData());
            this.page = page;
            listAdapter = new ProjectListAdapter(mActivity, items);
            listView.setAdapter(listAdapter);
        } else {
            if (((List) resultObj.getData()).size() > 0) {
                items.addAll((Collection<? extends ProjectItemInfo>) resultObj.getData());
            } else {
                ToastUtils.show(mActivity, getString(R.string.no_more_data));
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void adjustTipsHeight(int count) {
        // Fewer than two categories makes the tips image a tenth of the screen height, e.g. 192 px
        // on a 1920 px screen; otherwise it is 10 dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = count < 2 ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenUtils.getScreenHeight(mActivity) / 10)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                DensityUtils.dpToPx(mActivity, 10.0F));
        tipsImage.setLayoutParams(layoutParams);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        // listRequest must exist before loadData and requestProjects, since both read it.
        listRequest = new ApiRequest("mobile.project.recommend.list");
        loadData(true);
        requestProjects(true, categoryId, 1);

        try {
            // Reads the first stored UserInfo; on a DbException the trace is printed and user
            // keeps its previous value.
            user = getDbUtils(this).findFirst(UserInfo.class);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        // 加载所属行业
        ApiRequest request = new ApiRequest("mobile.project.trade.list");
        request.addParam("method", request.getMethod());
        super.callRequest(request, new TradeListCallback2(this));
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab view carries its ProjectCategoryInfo as its tag. Storing categoryId keeps
            // later header refreshes and footer paging on this tab.
            ProjectCategoryInfo tag = (ProjectCategoryInfo) v.getTag();
            categoryId = tag.getCategoryid();
            requestProjects(true, tag.getCategoryid(), 1);
        }
    };

    private void bindTabClicks(LinearLayout tabLayout) {
        int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            tabLayout.getChildAt(i).setOnClickListener(tabClickListener);
        }
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        titleText.setText(R.string.recommended_for_me);
        shareIcon.setVisibility(View.VISIBLE);
        shareIcon.setImageResource(R.drawable.icon_search);
        tabView.setTabTextColor(Color.BLACK);
        tabView.setTabSelectColor(Color.RED);
        tabView.setTabBackgroundResource(R.drawable.tab_bg);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_recommended_for_me);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page is incremented before the call, e.g. 1 becomes 2, and no loading overlay is shown.
        requestProjects(false, categoryId, ++page);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads page 1 of the current tab without the loading overlay.
        requestProjects(false, categoryId, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
        intent.putExtra("TAG_PROJECT_INFO", (ProjectItemInfo) parent.getItemAtPosition(position));
        startActivity(intent);
    }

    /**
     * Created with the activity, so the delayed no-network check posted in loadData runs on the
     * thread that built it.
     */
    Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        adjustTipsHeight(categories.size());
        // The tips bitmap is decoded only when there are fewer than two categories, matching the
        // taller layout set just above.
        if (categories.size() < 2) {
            tipsImage.setImageBitmap(BitmapUtils2.decodeResource(mActivity,
                    R.drawable.recommended_for_me_tips_icon));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the bitmap on stop drops the decoded image; onResume decodes it again when it
        // is needed.
        tipsImage.setImageBitmap(null);
    }



}
