/*
 * Defines a search screen's view contract and its presenter, which runs a paged project search
 * filtered by keyword, category and investment amount. onStart wires three filter lists (top-level
 * categories, their subcategories, investment ranges) and the result list, loads the category tree
 * from the local database or, when that is empty, from the server, then issues the first search.
 * Each keyword submission, subcategory choice, investment choice or tap on the all-industries row
 * updates presenter fields and calls onRefresh, which resets page to 1; load-more increments page,
 * and both go through loadProjects. Its callback merges direct hits and recommendations into one
 * multi-type list, and a consult tap on a result asks the server whether chat is available before
 * opening chat or the detail page.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AddrInfoBean;
import com.cyrodor.chuangyebao.bean.InvestmentAmountBean;
import com.cyrodor.chuangyebao.bean.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.bean.SearchProjectBean;
import com.cyrodor.chuangyebao.bean.SearchProjectListBean;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;

public interface SearchContract2 {
    /**
     * Gives the presenter the widgets it wires up and the category ids to preselect; the presenter
     * treats ids above zero as a preselection and anything else as none.
     */
    interface SearchView extends BaseListContract.BaseView{

        EditText getSearchInput();

        TextView getSearchButton();



        /**
         * The presenter calls this with -1 right after every filter choice it applies.
         */
        void setFilterIndex(int i);

        /**
         * 项目分类id
         * @return categoryId
         */
        int getCategoryId();
        /**
         * 项目分类id
         * @return subCategoryId
         */
        int getSubCategoryId();

        TextView getCategoryTitle();
        TextView getInvestmentTitle();

        RecyclerView getCategoryRecyclerView();
        RecyclerView getSubCategoryRecyclerView();
        RecyclerView getInvestmentRecyclerView();
    }

    /**
     * Keeps two notions of selection: what each adapter currently highlights, and the committed
     * categoryPosition/subCategoryPosition that the running search uses, so browsing another
     * category without picking a subcategory does not change the search.
     */
    class SearchPresenter extends BaseListContract.BasePresenter2<SearchView> {

        private SearchResultAdapter resultAdapter = null;
        private AddressAdapter addressAdapter = null;
        private InvestmentAmountAdapter investmentAdapter = null;
        private CategoryAdapter categoryAdapter = null;
        private SubCategoryAdapter subCategoryAdapter = null;
        private RecyclerView categoryRecyclerView;
        private RecyclerView subCategoryRecyclerView;
        private RecyclerView investmentRecyclerView;


        /**
         * 1-based page of the current query; reset by onRefresh, raised by load-more, and stepped
         * back when a load-more request fails.
         */
        private int page = 1;

        /**
         * Last submitted keyword, reused by every later refresh triggered from a filter.
         */
        private String keyword = "";
        /**
         * Committed row indexes in the category and subcategory lists; subcategory index 0 is the
         * "全部" placeholder, so real subcategories start at 1.
         */
        private int categoryPosition;
        private int subCategoryPosition;
        private int categoryId;
        private int subCategoryId;
        /**
         * Category id sent to the search; -1 means all industries, otherwise it holds either a
         * top-level id (when "全部" is chosen) or a subcategory id.
         */
        private int searchCategoryId;
        private int regionId;
        private int investmentAmountId;
        /**
         * Maps each top-level category id to its subcategories, each list starting with a "全部"
         * placeholder of id -1; filled by loadCategories.
         */
        private Map<Integer, List<ProjectCategoryInfo>> subCategoryMap = new HashMap<>();

        @Override
        public void onStart() {
            super.onStart();


            // Read before loadCategories runs, because it uses these ids to compute the initial
            // positions and title.
            categoryId = mView.getCategoryId();
            subCategoryId = mView.getSubCategoryId();

            categoryRecyclerView = mView.getCategoryRecyclerView();
            categoryRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            categoryAdapter = new CategoryAdapter(mContext);
            categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(categoryAdapter.getSelectedPosition() == position){
                        //重复选择，不做处理
                        return;
                    }
                    categoryAdapter.setSelectedPosition(position);

                    if(position == 0){
                        //全部分类
                        mView.getCategoryTitle().setText("加盟行业");
                        mView.setFilterIndex(-1);
                        // Choosing all industries also clears the committed subcategory, so
                        // returning to any category later shows no stale subcategory highlight.
                        categoryPosition = 0;
                        subCategoryPosition = 0;
                        searchCategoryId = -1;
                        onRefresh();
                    }else{
                        // When the user comes back to the committed category its chosen
                        // subcategory is highlighted again; any other category shows no highlight
                        // (-1).
                        if(categoryPosition == position){
                            subCategoryAdapter.setSelectedPosition(subCategoryPosition);
                        }else {
                            subCategoryAdapter.setSelectedPosition(-1);
                        }
                        // Picking a top-level category other than row 0 only swaps in its
                        // subcategory list; no search runs until a subcategory row is tapped.
                        subCategoryAdapter.setDatas(subCategoryMap.get(((ProjectCategoryInfo) categoryAdapter.getItem(position)).id));
                    }
                }
            });
            categoryRecyclerView.setAdapter(categoryAdapter);

            subCategoryRecyclerView = mView.getSubCategoryRecyclerView();
            subCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            subCategoryAdapter = new SubCategoryAdapter(mContext);
            subCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(subCategoryAdapter.getSelectedPosition() == position){
                        return;
                    }

                    // Ignores positions past the data rows, such as a header or footer position
                    // the adapter may report.
                    if(position<subCategoryAdapter.getDataCount()){
                        subCategoryAdapter.updateSelection(position);
                        // Row 0 is the "全部" placeholder with id -1, so it searches by the parent
                        // category's id and name instead; getSelectedInfo needs the category
                        // adapter to hold a valid selected row.
                        if(position >0){
                            mView.getCategoryTitle().setText(((ProjectCategoryInfo) subCategoryAdapter.getItem(position)).name);
                            searchCategoryId = ((ProjectCategoryInfo) subCategoryAdapter.getItem(position)).id;
                            subCategoryPosition = position;
                        }else{
                            ProjectCategoryInfo selectedInfo = categoryAdapter.getSelectedInfo();
                            mView.getCategoryTitle().setText(selectedInfo.name);
                            searchCategoryId = selectedInfo.id;
                            subCategoryPosition = 0;
                        }
                        // Commits the category too, so a later category tap can tell whether it is
                        // returning to the searched one.
                        categoryPosition = categoryAdapter.getSelectedPosition();

                        mView.setFilterIndex(-1);
                        onRefresh();
                    }
                }
            });
            subCategoryRecyclerView.setAdapter(subCategoryAdapter);


            investmentRecyclerView = mView.getInvestmentRecyclerView();
            investmentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            investmentAdapter = new InvestmentAmountAdapter(mContext);
            investmentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // No duplicate check here, so tapping the already selected amount runs the
                    // same search again.
                    investmentAdapter.setSelectedPosition(position);
                    investmentAmountId = ((InvestmentAmountBean) investmentAdapter.getItem(position)).getId();
                    // An id of 0 is treated as "any amount" and restores the default title text.
                    if(investmentAmountId == 0){
                        mView.getInvestmentTitle().setText("投资金额");
                    }else{
                        mView.getInvestmentTitle().setText(((InvestmentAmountBean) investmentAdapter.getItem(position)).getName());
                    }
                    mView.setFilterIndex(-1);
                    onRefresh();
                }
            });
            investmentRecyclerView.setAdapter(investmentAdapter);

            // Names and ids come from two resource arrays paired by index: entry i of
            // search_investment gets entry i of search_investment_id, so the id array needs at
            // least as many entries and the same order.
            String[] investments = mContext.getResources().getStringArray(R.array.search_investment);
            int[] investmentInts = mContext.getResources().getIntArray(R.array.search_investment_id);
            List<InvestmentAmountBean> investmentAmountBeans = new ArrayList<>();
            for(int i=0; i<investments.length; i++){
                InvestmentAmountBean investmentAmountBean = new InvestmentAmountBean(investmentInts[i], investments[i]);
                investmentAmountBeans.add(investmentAmountBean);
            }
            investmentAdapter.setDatas(investmentAmountBeans);

            resultAdapter = new SearchResultAdapter(mContext);
            setAdapter(resultAdapter);
            // The load-more threshold of 20 matches the page size of 20 passed to searchProjects.
            resultAdapter.openLoadMore(R.layout.layout_loading, 20);

            bindSearchListeners();

            // Runs before the first onRefresh so searchCategoryId already reflects the preselected
            // category when the initial search is sent.
            loadCategories();

            onRefresh();

        }


        /**
         * 获取项目分类
         */
        private void loadCategories() {
            // Builds both lists from the local table: top-level rows have parent_id 0, and each
            // one's subcategories are queried by its id, both sorted by the sort column.
            DbManager dbManager = DbManager.getInstance();
            QueryBuilder querySecondCategory = new QueryBuilder(ProjectCategoryInfo.class).where("parent_id = 0")
                    .appendOrderAscBy("sort");
            List<ProjectCategoryInfo> categories = dbManager.query(querySecondCategory);
            // Placeholder for all industries at row 0, which shifts every real category to index i
            // >= 1 and matches the row-0 handling in the click listener.
            categories.add(0, new ProjectCategoryInfo(-1, "全部行业"));
            // Size above 1 means the database held at least one top-level category; otherwise only
            // the placeholder is present and the tree is fetched from the server.
            if(categories.size()>1){
                for(int i=1; i<categories.size(); i++){
                    ProjectCategoryInfo categoryInfo = categories.get(i);

                    QueryBuilder querySubCategory = new QueryBuilder(ProjectCategoryInfo.class).where("parent_id = " + categoryInfo.id)
                            .appendOrderAscBy("sort");
                    List<ProjectCategoryInfo> subCategories = dbManager.query(querySubCategory);

                    // Finds the row of the preselected category; for example, if categoryId 5 is
                    // the third database row it ends up at i = 3 after the placeholder.
                    if(categoryId>0){
                        if(categoryInfo.id == categoryId){
                            categoryPosition = i;
                            if(subCategoryId>0){
                                for(int j=0; j<subCategories.size(); j++){
                                    if(subCategories.get(j).id == subCategoryId){
                                        // Adds 1 because "全部" is inserted at index 0 afterwards; a
                                        // match at j = 1 becomes subCategoryPosition 2.
                                        subCategoryPosition = j + 1;
                                    }
                                }

                            }
                        }
                    }

                    // Inserted only after the matching loop, so j above indexes the list without
                    // the placeholder.
                    subCategories.add(0, new ProjectCategoryInfo(-1, "全部"));
                    subCategoryMap.put(categoryInfo.id, subCategories);


                }
                // Looks up by categoryId, so with no preselection (0 or below) the map has no
                // entry and the subcategory list gets null.
                subCategoryAdapter.setDatas(subCategoryMap.get(categoryId));

            }else{
                // Asynchronous: this call continues with only the placeholder row, and the fetch
                // callback calls loadCategories again once the table is refilled.
                fetchCategories();
            }

            // Set even on the empty path, so the list shows at least the all-industries row.
            categoryAdapter.setDatas(categories);


            if(categoryId>0){
                categoryAdapter.setSelectedPosition(categoryPosition);

                if(subCategoryId > 0){
                    // updateSelection repaints immediately, unlike setSelectedPosition on this
                    // adapter.
                    subCategoryAdapter.updateSelection(subCategoryPosition);
                    // A preselected subcategory is searched by its own id rather than the
                    // parent's.
                    searchCategoryId = subCategoryId;
                    List<ProjectCategoryInfo> selectedSubCategories = subCategoryMap.get(categoryId);
                    // Null when the category tree has not been loaded yet, in which case the title
                    // is left as is.
                    if(selectedSubCategories != null){
                        mView.getCategoryTitle().setText(selectedSubCategories.get(subCategoryPosition).name);
                    }

                }else{
                    subCategoryAdapter.updateSelection(0);
                    searchCategoryId = categoryId;
                    // With no subcategory preselected, row 0 ("全部") is highlighted and the parent
                    // category's name becomes the title.
                    mView.getCategoryTitle().setText(((ProjectCategoryInfo) this.categoryAdapter.getItem(this.categoryPosition)).name);

                }
            }else{
                // No preselection: highlight the all-industries row and search across every
                // category.
                categoryAdapter.setSelectedPosition(0);
                searchCategoryId = -1;
                mView.getCategoryTitle().setText("加盟行业");
            }


        }


        /**
         * Downloads the category tree, flattens it into the local table and rebuilds the lists; on
         * no data or error it shows a message and closes the screen.
         */
        private void fetchCategories() {
            ApiClient.getProjectCategories(new ResultCallback<List<ProjectCategoryInfo>>() {
                @Override
                public void onSuccess(List<ProjectCategoryInfo> object) {
                    handleCategories(object);

                }


                // Each server category carries its subcategories as a JSON string in list; parents
                // and children are written into one flat list so loadCategories can split them
                // again by parent_id.
                public void handleCategories(List<ProjectCategoryInfo> projectCategoryInfos) {
                    if (projectCategoryInfos != null && projectCategoryInfos.size() > 0) {
                        List<ProjectCategoryInfo> allCategories = new ArrayList<>();

                        for (ProjectCategoryInfo category : projectCategoryInfos) {

                            allCategories.add(category);

                            List<ProjectCategoryInfo> subCategories = null;
                            // A list that fails to parse is treated like an empty one, and the
                            // parent is still stored without children.
                            try {
                                subCategories = JSON.parseArray(category.list, ProjectCategoryInfo.class);
                            } catch (Exception e) {

                            }
                            if (subCategories != null && subCategories.size() > 0) {
                                allCategories.addAll(subCategories);

                            }
                        }

                        // Replaces the whole table rather than merging, so rows the server no
                        // longer returns disappear.
                        DbManager.getInstance().delete(ProjectCategoryInfo.class);
                        DbManager.getInstance().save(allCategories);

                        // Rebuilds the lists and subCategoryMap from the freshly saved rows; this
                        // does not trigger a new search.
                        loadCategories();

                    } else {
                        // An empty or null result closes the screen, since no filter list can be
                        // built.
                        showMessage("未获取到项目分类数据");
                        mView.exit();
                    }
                }


                @Override
                public void onError(String errormsg) {
                    super.onError(errormsg);
                    showMessage("未获取到项目分类数据");
                    // Guards against a view that has already been detached when the error arrives.
                    if(mView!=null){
                        mView.exit();
                    }


                }


                @Override
                public void onFinish() {
                    super.onFinish();


                }
            });

        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // Every refresh starts again from the first page with the current filters.
            page = 1;
            loadProjects();
        }

        @Override
        public void onStartLoadMore() {
            super.onStartLoadMore();
            // Incremented before the request; onError steps it back if the request fails.
            page++;
            loadProjects();
        }

        private void loadProjects() {
            // Sends all current filter fields with a fixed page size of 20; regionId is passed as
            // is.
            ApiClient.searchProjects(keyword, searchCategoryId, regionId, 20, page, investmentAmountId, new ResultCallback<SearchProjectBean>() {
                @Override
                public void onSuccess(SearchProjectBean data) {
                    handleProjects(data);

                }


                public void handleProjects(SearchProjectBean searchProjectBeans) {
                    // Starts true and becomes false only when the server returned hits or
                    // recommendations.
                    boolean noProject = true;

                    List<SearchProjectListBean> dataList = new ArrayList<>();

                    if(searchProjectBeans!=null){

                        // Divider row (type 1) carrying a caption; it is added to the list only
                        // when recommendations follow.
                        SearchProjectListBean relateProject = new SearchProjectListBean();
                        relateProject.setItemType(1);

                        // Direct hits are marked type 0 so they use the project layout and respond
                        // to taps; the caption then reads "more related projects" instead of the
                        // no-results text.
                        if(searchProjectBeans.seach!=null&&searchProjectBeans.seach.size()>0){
                            for(SearchProjectListBean listBean: searchProjectBeans.seach){
                                listBean.setItemType(0);
                            }
                            dataList.addAll(searchProjectBeans.seach);
                            noProject = false;
                            relateProject.abountProject = "更多相关项目";
                        }else{
                            //无原搜索项目，额外补充搜索项目信息
                            relateProject.abountProject = "暂无相关项目，为你推荐以下项目";
                        }

                        // noProject turns false when hits or recommendations are present; with
                        // neither it stays true, which removes the footer and disables load-more.
                        if(searchProjectBeans.recom!=null&&searchProjectBeans.recom.size()>0){
                            noProject = false;
                            dataList.add(relateProject);

                            for(SearchProjectListBean listBean: searchProjectBeans.recom){
                                listBean.setItemType(0);
                            }
                            dataList.addAll(searchProjectBeans.recom);
                        }

                    }

                    // Page 1 replaces the list: the refresh indicator stops, the footer is shown
                    // only if anything came back, and old rows are cleared before appending. For
                    // example 3 hits and 2 recommendations give [hit, hit, hit, divider, rec,
                    // rec], six rows.
                    if (page == 1) {
                        finishRefresh();

                        if (noProject) {
                            resultAdapter.setFooterView(null);
                        } else {
                            resultAdapter.setFooterView(R.layout.layout_footer);
                        }
                        resultAdapter.clearDatas();
                    } else {
                        // On later pages the footer stays only while the page brought rows.
                        if (dataList.size() > 0) {
                            resultAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            resultAdapter.setFooterView(null);
                        }
                    }

                    // Appends the built rows; on page 1 this follows clearDatas, so the list holds
                    // just this page.
                    resultAdapter.notifyDataChangedAfterLoadMore(dataList);
                    // With nothing returned, load-more is switched off so scrolling does not keep
                    // requesting empty pages.
                    if (noProject) {
                        resultAdapter.setLoadMoreEnable(false);
                    }

                }


                @Override
                public void onError(String errormsg) {
                    super.onError(errormsg);
                    // A failed first page only stops the refresh; a failed later page restores
                    // page so the next load-more asks for the same page again.
                    if (page == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        page--;
                    }

                    showMessage(errormsg);


                }


                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success or error, letting the base list finish its async state
                    // and show the empty view if nothing is left.
                    onFinishAsync();
                    checkEmpty();
                }
            });

        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // Only type 0 rows are projects; the type 1 divider row ignores taps.
            if(resultAdapter.getItemViewType(position) == 0){
                mView.advance(BusinessDetailsActivity.class, ""+ ((SearchProjectListBean) resultAdapter.getItem(position)).getProjectid(),"cybxm-android");

            }


        }

        @Override
        public void onItemChildClick2(View view, int position) {
            super.onItemChildClick2(view, position);
            switch (view.getId()){

                case R.id.tv_consult:
                    final SearchProjectListBean item = (SearchProjectListBean) resultAdapter.getItem(position);

                    // A project id of 0 is skipped, so the consult button does nothing for such
                    // items.
                    if(item.getProjectid() != 0){

                        ApiClient.checkCustomerService(item.getProjectid(), item.getCid(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String object) {

                                handleResult(object);
                            }

                            public void handleResult(String object) {

                                // The server's reply is parsed as an integer; 1 means chat is
                                // available and opens it, anything else opens the detail page with
                                // the extra arguments 0 and 1. A non-numeric reply makes
                                // Integer.valueOf throw NumberFormatException.
                                if (Integer.valueOf(object) == 1) {
                                    FeedItemBinder.loadTalkAndOpen(SearchPresenter.this, mView, item.getProjectid(), item.getCustid(), "cybxm-android");
                                }else{
                                    mView.advance(BusinessDetailsActivity.class, "" + item.getProjectid(), "cybxm-android", 0, 1);

                                }

                            }


                            @Override
                            public void onError(String errormsg) {
                                super.onError(errormsg);

                                showMessage(errormsg);
                            }
                        });

                    }
                    break;
            }
        }

        private void bindSearchListeners(){
            mView.getSearchButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyword is stored before the empty check, so an empty submission still
                    // replaces the kept keyword even though no search runs.
                    keyword = mView.getSearchInput().getText().toString().trim();

                    if (keyword.isEmpty()) {
                        showMessage(R.string.input_something);
                    } else {
                        onRefresh();
                    }
                }
            });

            mView.getSearchInput().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Only the keyboard's search action is handled; returning true consumes it,
                    // while other actions return false and keep their default behaviour.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        keyword = mView.getSearchInput().getText().toString().trim();
                        if (keyword.isEmpty()) {
                            showMessage(R.string.input_something);
                        } else {
                            onRefresh();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        class SearchResultAdapter extends BaseRecyclerMultiItemAdapter {

            public SearchResultAdapter(Context context) {
                super(context, null);

                // Item type 0 (direct hits and recommendations) and type 1 (the caption row)
                // select the two layouts that bindSearchItem fills.
                addItemType(0, R.layout.item_search_brand_recommend);
                addItemType(1, R.layout.item_search_project);
            }

            @Override
            protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity multiItemEntity) {
                bindSearchItem(helper, position, (SearchProjectListBean) multiItemEntity);
            }

            protected void bindSearchItem(ViewHolderHelper helper, int position, SearchProjectListBean searchBean) {
                switch (searchBean.getItemType()){
                    case 0:
                        RatioImageView backImg = helper.getView(R.id.iv_project_poster);
                        // Casts the adapter context to Activity, so this adapter must be created
                        // with an Activity context.
                        ImageLoader.loadImageWithPlaceholder((Activity) mContext, searchBean.getLogo(), backImg, R.drawable.image_def);

                        helper.setText(R.id.tv_project_name, searchBean.getProject_name());
                        // The recommend badge shows only when online equals 1.
                        helper.setVisibility(R.id.tv_project_recommend, searchBean.getOnline() == 1);
                        helper.setText(R.id.tv_project_price, searchBean.getInvestment());
                        helper.setText(R.id.tv_project_address, searchBean.getA_name());

                        RatingBar rbProjectStar = helper.getView(R.id.rb_project_star);
                        rbProjectStar.setRating(searchBean.getStar());

                        TextView textView = helper.getView(R.id.tv_consult);
                        textView.setText("咨询");
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLight));
                        textView.setBackgroundResource(R.drawable.smooth_talk_bg);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.consult_white);
                        //一定要调用这个方法否则不会显示
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        textView.setCompoundDrawables(null, drawable, null, null);
                        // Registers the consult button for child clicks; its id is the one
                        // onItemChildClick2 switches on.
                        helper.setItemChildClickListener(R.id.tv_consult);
                        break;
                    case 1:
                        // The divider row shows only its caption, set in handleProjects.
                        helper.setText(R.id.no_project_tv, searchBean.abountProject);
                        break;
                }
            }
        }

        /**
         * Binds address rows with the same highlight style as the other filter lists; built with
         * no context and layout 0, and selectedPosition starts at 0.
         */
        class AddressAdapter extends BaseRecyclerAdapter {
            public int selectedPosition;

            protected AddressAdapter() {
                super(null, 0);
            }


            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindAddress(helper, position, (AddrInfoBean) data);
            }

            protected void bindAddress(ViewHolderHelper helper, int position, AddrInfoBean addrInfoBean) {
                helper.setText(R.id.item_address_tv, addrInfoBean.getName());
                helper.setTag(R.id.item_address_tv, addrInfoBean.getId());

                TextView textView = helper.getView(R.id.item_address_tv);

                // The selected row gets the popup colour at 15sp, every other row the default
                // black at 14sp.
                if(selectedPosition != position){
                    helper.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.myTextBlack));
                    textView.setTextSize(14);
                }else{
                    helper.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.popupTextColor));
                    textView.setTextSize(15);
                }
            }
        }

        class InvestmentAmountAdapter extends BaseRecyclerAdapter {
            /**
             * -1 means no amount row is highlighted until the user picks one.
             */
            public int selectedPosition = -1;

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindInvestment(helper, position, (InvestmentAmountBean) data);
            }

            public InvestmentAmountAdapter(Context context) {
                super(context, R.layout.item_address);
            }

            protected void bindInvestment(ViewHolderHelper helper, int position, InvestmentAmountBean infoBean) {
                helper.setText(R.id.item_address_tv, infoBean.getName());
                helper.setTag(R.id.item_address_tv, infoBean.getId());

                TextView textView = helper.getView(R.id.item_address_tv);

                if(selectedPosition != position){
                    helper.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.myTextBlack));
                    textView.setTextSize(14);
                }else{
                    helper.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.popupTextColor));
                    textView.setTextSize(15);
                }
            }

            /**
             * Repaints every row so the old highlight is cleared along with the new one drawn.
             */
            private void setSelectedPosition(int selectedPosition) {
                this.selectedPosition = selectedPosition;
                notifyDataSetChanged();
            }
        }


        class CategoryAdapter extends BaseRecyclerAdapter {
            /**
             * -1 until loadCategories selects a row; getSelectedInfo needs it to be a valid index.
             */
            private int selectedPosition = -1;

            CategoryAdapter(Context context) {
                super(context, R.layout.item_all_category);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindCategory(helper, position, (ProjectCategoryInfo) data);
            }

            protected void bindCategory(ViewHolderHelper helper, int position, ProjectCategoryInfo infoBean) {

                helper.setText(R.id.item_category_tv, infoBean.name);
                TextView tvName = helper.getView(R.id.item_category_tv);

                // The selected category gets a white background, a visible indicator and the theme
                // colour at 15sp; other rows use the background colour with the indicator hidden.
                if(selectedPosition == position){
                    helper.setBackgroundColor(R.id.item_category_ll, ContextCompat.getColor(mContext, R.color.white));
                    helper.setVisibility(R.id.item_category_indicator_view, true);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                    tvName.setTextSize(15);
                }else{
                    helper.setBackgroundColor(R.id.item_category_ll, ContextCompat.getColor(mContext, R.color.colorManuscript));
                    helper.setVisibility(R.id.item_category_indicator_view, false);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.myTextBlack));
                    tvName.setTextSize(14);
                }
            }

            private void setSelectedPosition(int selectedPosition) {
                this.selectedPosition = selectedPosition;
                notifyDataSetChanged();
            }

            public int getSelectedPosition() {
                return selectedPosition;
            }

            /**
             * Returns the row at the current selection; with selectedPosition -1 or past the data
             * this index is out of range.
             */
            public ProjectCategoryInfo getSelectedInfo(){
                return (ProjectCategoryInfo) mDatas.get(selectedPosition);
            }
        }


        public class SubCategoryAdapter extends BaseRecyclerAdapter {
            /**
             * -1 means no subcategory is highlighted.
             */
            int selectedPosition = -1;

            public SubCategoryAdapter(Context context) {
                super(context, R.layout.item_address);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindSubCategory(helper, position, (ProjectCategoryInfo) data);
            }

            protected void bindSubCategory(ViewHolderHelper helper, int position, ProjectCategoryInfo infoBean) {
                helper.setText(R.id.item_address_tv, infoBean.name);
                TextView textView = helper.getView(R.id.item_address_tv);

                if(selectedPosition != position){
                    helper.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.myTextBlack));
                    textView.setTextSize(14);
                }else{
                    helper.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.popupTextColor));
                    textView.setTextSize(15);
                }
            }

            /**
             * Stores the index and repaints every row at once.
             */
            private void updateSelection(int position){
                selectedPosition = position;
                notifyDataSetChanged();
            }

            /**
             * Stores the index only; the category click follows it with setDatas, which replaces
             * the rows.
             */
            public void setSelectedPosition(int position) {
                selectedPosition = position;
            }

            public int getSelectedPosition() {
                return selectedPosition;
            }
        }


    }
}
