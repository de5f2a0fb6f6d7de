/*
 * Drives a project search screen that combines a keyword with three filters: a top-level industry,
 * a sub-industry and an investment amount. When the presenter starts, it wires the three filter
 * lists and fills the amount list from two resource arrays. It then builds the industry tree from
 * the local database, filling that database from the category API when it is empty, and runs the
 * first search. Each filter choice or keyword submit updates the shared fields and calls refresh,
 * which sends page 1. Load-more asks for the next page. Each response becomes one list in which
 * direct matches, a header row and recommended projects are told apart by item type.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.RecyclerListContract;
import android.app.Activity;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.AddrInfoBean;
import com.cyrodor.chuangyebao.bean.InvestmentAmountBean;
import com.cyrodor.chuangyebao.bean.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.bean.SearchProjectBean;
import com.cyrodor.chuangyebao.bean.SearchProjectListBean;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.widget.LKRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;

public interface SearchJoinContract {
    /**
     * The presenter reads every getter here in onStart, so the view must have all widgets and both
     * initial ids ready by then.
     */
    interface SearchJoinView extends RecyclerListContract.RecyclerListView {
        /**
         * 搜索内容输入框
         *
         * @return EditText 输入框
         */
        EditText getSearchInput();

        /**
         * 搜索按钮
         *
         * @return TextView 搜索按钮
         */
        TextView getSearchButton();


        /**
         * 项目行业
         */
        RecyclerView getIndustryRecycler();

        /**
         * Shows the children of the highlighted top-level industry, with a synthetic "all" row at
         * index 0.
         */
        RecyclerView getSubIndustryRecycler();

        /**
         * The presenter sets this to the chosen sub-industry name, the parent name when "all" is
         * chosen, or the default text when no industry filter applies.
         */
        TextView getIndustryLabel();

        /**
         * 项目金额
         */
        RecyclerView getInvestmentRecycler();

        /**
         * Shows the chosen amount name, or the default text when the chosen id is 0.
         */
        TextView getInvestmentLabel();


        /**
         * The presenter only acts on this id when it is greater than 0; zero or a negative value
         * means no industry is preselected.
         */
        int getInitialIndustryId();

        /**
         * Only used when the initial industry id is also greater than 0.
         */
        int getInitialSubIndustryId();

        /**
         * The presenter passes -1 after every filter choice and after "all industries" is tapped.
         */
        void setSubIndustryPosition(int position);
    }

    /**
     * Holds the filter state sent with each search, and the list positions needed to restore
     * highlights as the user moves between the two industry lists.
     */
    class SearchJoinPresenter extends RecyclerListContract.RecyclerListPresenter<SearchJoinView> {
        private RecyclerView industryRecycler;
        private RecyclerView subIndustryRecycler;
        private RecyclerView investmentRecycler;

        /**
         * Maps a top-level category id to its children. Each list starts with a synthetic entry
         * with id -1, so a child's position is its database index plus one.
         */
        private Map<Integer, List<ProjectCategoryInfo>> subIndustryMap = new HashMap<>();
        private SearchResultAdapter searchResultAdapter = null;
        private AddrInfoAdapter addrAdapter = null;//省份
        private InvestmentAmountAdapter investmentAdapter = null;//投资金额
        private CategoryAdapter industryAdapter = null;//项目行业
        private SecondIndustryAdapter subIndustryAdapter = null; //项目行业
        /**
         * Pages start at 1. refresh resets it, load-more increments it, and a failed load-more
         * decrements it again.
         */
        private int pageIndex = 1;
        /**
         * Sent with every search. Nothing in this presenter assigns it, so it carries the int
         * default 0.
         */
        private int addressId;
        /**
         * Category id sent to the search: -1 for all industries, a parent id when a sub list's
         * "all" row is chosen, or a child id.
         */
        private int industryId;
        /**
         * Top-level row of the last committed industry choice. The industry click handler compares
         * against it to decide whether to restore the sub-list highlight.
         */
        private int industryPos;
        /**
         * Sub-list position of the last committed choice, counting the synthetic "all" row at
         * index 0.
         */
        private int subIndustryPos;
        /**
         * Id taken from the resource id array for the chosen amount row; 0 switches the label back
         * to its default text.
         */
        private int investmentId;
        /**
         * Starts empty, so searches run without a keyword until one is submitted.
         */
        private String keyword = "";
        private int initialIndustryId;
        private int initialSubIndustryId;


        @Override
        public void onStart() {
            super.onStart();

            // Copied before loadIndustries runs, because loadIndustries uses them to choose the
            // preselected rows and the first industryId.
            initialIndustryId = mView.getInitialIndustryId();
            initialSubIndustryId = mView.getInitialSubIndustryId();

            industryRecycler = mView.getIndustryRecycler();
            industryRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            industryAdapter = new CategoryAdapter(mContext);
            industryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the row that is already highlighted does nothing.
                    if (industryAdapter.getSelectedPos() == position) return;
                    industryAdapter.setSelectedPosAndRefresh(position);
                    // Position 0 is the synthetic "all industries" entry that loadIndustries
                    // prepends. Choosing it clears the industry filter and searches at once,
                    // leaving the sub list's rows untouched.
                    if (position == 0) {
                        mView.getIndustryLabel().setText("加盟行业");
                        mView.setSubIndustryPosition(-1);
                        industryPos = 0;
                        subIndustryPos = 0;
                        industryId = -1;
                        refresh();
                    } else {
                        //和进入页面相同取值
                        if (industryPos == position) {
                            // Only stores the position; the setDatas call below supplies the rows
                            // it applies to.
                            subIndustryAdapter.setSelectedPos(subIndustryPos);
                        } else {
                            subIndustryAdapter.setSelectedPos(-1);
                        }
                        subIndustryAdapter.setDatas(subIndustryMap.get(industryAdapter.getItem(position).id));
                    }

                }
            });
            industryRecycler.setAdapter(industryAdapter);

            subIndustryRecycler = mView.getSubIndustryRecycler();
            subIndustryRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            subIndustryAdapter = new SecondIndustryAdapter(mContext);
            subIndustryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A repeated tap on the highlighted sub row is ignored.
                    if (subIndustryAdapter.getSelectedPos() == position) return;
                    subIndustryAdapter.setSelectedPosAndRefresh(position);
                    // Position 0 is the synthetic "all" entry. Choosing it filters by the
                    // highlighted parent category, using that category's name as the label and its
                    // id as industryId.
                    if (position > 0) {
                        mView.getIndustryLabel().setText(subIndustryAdapter.getItem(position).name);
                        industryId = subIndustryAdapter.getItem(position).id;
                        subIndustryPos = position;
                    } else {
                        ProjectCategoryInfo cat = industryAdapter.getSelectedInfo();
                        mView.getIndustryLabel().setText(cat.name);
                        industryId = cat.id;
                        subIndustryPos = 0;
                    }
                    // Records which top-level row this sub choice belongs to, so the industry
                    // click handler can restore the highlight later.
                    industryPos = industryAdapter.getSelectedPos();
                    mView.setSubIndustryPosition(-1);
                    refresh();
                }
            });
            subIndustryRecycler.setAdapter(subIndustryAdapter);


            investmentRecycler = mView.getInvestmentRecycler();
            investmentRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            investmentAdapter = new InvestmentAmountAdapter(mContext);
            investmentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Unlike the industry lists, there is no same-position guard here, so tapping
                    // the highlighted amount again triggers another refresh.
                    investmentAdapter.setSelectedPos(position);
                    investmentId = investmentAdapter.getItem(position).getId();
                    if (investmentId == 0) {
                        mView.getInvestmentLabel().setText("投资金额");
                    } else {
                        mView.getInvestmentLabel().setText(investmentAdapter.getItem(position).getName());
                    }

                    mView.setSubIndustryPosition(-1);
                    refresh();
                }
            });
            investmentRecycler.setAdapter(investmentAdapter);
            // The names and ids are two parallel arrays paired by index, so the id array must be
            // at least as long as the name array.
            String investments[] = mContext.getResources().getStringArray(R.array.search_investment);
            int investmentIds[] = mContext.getResources().getIntArray(R.array.search_investment_id);
            List<InvestmentAmountBean> investmentList = new ArrayList<>();
            for (int i = 0; i < investments.length; i++) {
                investmentList.add(new InvestmentAmountBean(investmentIds[i], investments[i]));
            }
            investmentAdapter.setDatas(investmentList);




            /*
             * 加盟项目
             */
            searchResultAdapter = new SearchResultAdapter(mContext);
            // Hands the result adapter to the base list presenter, which drives refresh and
            // load-more on it.
            setAdapter(searchResultAdapter);
            // The load-more page size of 20 matches the page size that loadSearchResults passes to
            // searchProjects.
            searchResultAdapter.openLoadMore(R.layout.layout_loading, 20);
            // Listeners are bound before the first search so a keyword can be submitted while it
            // is still loading.
            bindListeners();

            /*
             * 查询行业数据
             */
            loadIndustries();
            // Must follow loadIndustries, because the first search uses the industryId it set.
            refresh();
        }

        /**
         * 数据库查询行业数据
         */
        private void loadIndustries() {
            // Reads the top-level categories (parent_id 0) sorted by the sort column. The "all
            // industries" entry with id -1 is inserted at index 0, so list index i holds database
            // row i-1.
            List<ProjectCategoryInfo> allCat = DbManager.getInstance().query(new QueryBuilder(ProjectCategoryInfo.class)
                    .where("parent_id = 0")
                    .appendOrderAscBy("sort"));
            allCat.add(0, new ProjectCategoryInfo(-1, "全部行业"));

            // A size above 1 means the database held at least one top-level row. Otherwise only
            // the synthetic entry exists, and the categories are fetched from the API.
            if (allCat.size() > 1) {
                for (int i = 1; i < allCat.size(); i++) {
                    ProjectCategoryInfo c = allCat.get(i);
                    // Runs one query per top-level category to load its children in sort order.
                    List<ProjectCategoryInfo> children = DbManager.getInstance().query(new QueryBuilder(ProjectCategoryInfo.class)
                            .where("parent_id = " + c.id)
                            .appendOrderAscBy("sort"));
                    // Found while building the map. The sub position is stored as j + 1 because
                    // the synthetic entry is inserted in front afterwards: a match at children
                    // index 2 gives subIndustryPos 3, its index once "all" is at index 0.
                    if (initialIndustryId > 0 && c.id == initialIndustryId) {
                        industryPos = i;
                        if (initialSubIndustryId > 0) {
                            for (int j = 0; j < children.size(); j++) {
                                if (children.get(j).id == initialSubIndustryId) {
                                    subIndustryPos = j + 1;
                                }
                            }
                        }
                    }
                    children.add(0, new ProjectCategoryInfo(-1, "全部"));
                    subIndustryMap.put(c.id, children);
                }

                // The sub list starts with the children of the preselected industry.
                subIndustryAdapter.setDatas(subIndustryMap.get(initialIndustryId));
            } else {
                // The fetch is asynchronous, so the lines below still run now with only the
                // synthetic entry. Once the data arrives, the fetch callback calls this method
                // again.
                fetchCategories();
            }

            industryAdapter.setDatas(allCat);
            // There are three cases: industry and sub-industry preselected, only industry
            // preselected, or nothing preselected.
            if (initialIndustryId > 0) {
                industryAdapter.setSelectedPosAndRefresh(industryPos);
                if (initialSubIndustryId > 0) {
                    subIndustryAdapter.setSelectedPosAndRefresh(subIndustryPos);
                    // With a sub-industry preselected, the filter is the child id itself, and the
                    // label is read from the child list at subIndustryPos, which counts the
                    // synthetic row.
                    industryId = initialSubIndustryId;
                    // The map has no entry when the initial industry id is not among the top-level
                    // rows.
                    if (subIndustryMap.get(initialIndustryId) != null) {
                        mView.getIndustryLabel().setText(subIndustryMap.get(initialIndustryId).get(subIndustryPos).name);
                    }
                } else {
                    // With only an industry preselected, the sub list's "all" row is highlighted
                    // and the search filters by the parent id.
                    subIndustryAdapter.setSelectedPosAndRefresh(0);
                    industryId = initialIndustryId;
                    mView.getIndustryLabel().setText(industryAdapter.getItem(industryPos).name);
                }
            } else {
                // With nothing preselected, "all industries" is highlighted and industryId is -1,
                // meaning no industry filter.
                industryAdapter.setSelectedPosAndRefresh(0);
                industryId = -1;
                mView.getIndustryLabel().setText("加盟行业");
            }
        }

        private void fetchCategories() {
            // Each top-level category carries its children as a JSON string in list. Parents and
            // children are flattened into one list in which every parent is followed by its
            // children. That list replaces the whole table, and loadIndustries then rebuilds the
            // filters from the database.
            ApiClient.getProjectCategories(new ApiCallback<List<ProjectCategoryInfo>>() {
                @Override
                public void onSuccess(List<ProjectCategoryInfo> data) {
                    if (data != null && data.size() > 0) {
                        List<ProjectCategoryInfo> allList = new ArrayList<>();
                        for (ProjectCategoryInfo cat : data) {
                            allList.add(cat);
                            List<ProjectCategoryInfo> list = null;
                            // A parse failure leaves list null, so that category is still saved
                            // without children.
                            try {
                                list = JSON.parseArray(cat.list, ProjectCategoryInfo.class);
                            } catch (Exception e) {
                            }

                            if (list != null && list.size() > 0) {
                                allList.addAll(list);
                            }
                        }
                        // The table is cleared before saving, so it holds only this response.
                        DbManager.getInstance().delete(ProjectCategoryInfo.class);
                        DbManager.getInstance().save(allList);
                        loadIndustries();
                    } else {
                        // Without categories the filters cannot be built, so an empty response or
                        // an error closes the screen.
                        showMessage("未获取到项目分类数据");
                        mView.exit();
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    showMessage("未获取到项目分类数据");
                    mView.exit();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }

        @Override
        public void refresh() {
            // A refresh always starts again at page 1.
            super.refresh();
            pageIndex = 1;
            loadSearchResults();
        }

        @Override
        public void onStartLoadMore() {
            super.onStartLoadMore();
            // The page is incremented before the request; onError rolls it back if the request
            // fails.
            pageIndex++;
            loadSearchResults();
        }

        /**
         * 通过搜索内容获取相应的项目
         */
        private void loadSearchResults() {
            // Every request sends the current keyword, industryId, addressId, investmentId and
            // page, with a page size of 20.
            ApiClient.searchProjects(keyword, industryId, addressId, 20, pageIndex, investmentId, new ApiCallback<SearchProjectBean>() {
                @Override
                public void onSuccess(SearchProjectBean resultList) {
                    // Rows are built in this order: direct matches (type 0), then a header row
                    // (type 1), then recommendations (type 0). The header and recommendations are
                    // added only when recom is non-empty. For example, 3 matches and 2
                    // recommendations give 6 rows, and 3 matches with no recommendations give 3
                    // rows with isEmptyResponse true.
                    List<SearchProjectListBean> results = new ArrayList<>();
                    boolean isEmptyResponse;

                    if (resultList != null) {
                        SearchProjectListBean brand = new SearchProjectListBean();
                        brand.setItemType(1);
                        // The header text depends on whether any direct matches came back.
                        if (resultList.seach != null && resultList.seach.size() > 0) {
                            for (SearchProjectListBean project : resultList.seach) {
                                project.setItemType(0);
                            }
                            results.addAll(resultList.seach);
                            brand.abountProject = "更多相关项目";
                        } else {
                            brand.abountProject = "暂无相关项目，为你推荐以下项目";
                        }

                        if (resultList.recom != null && resultList.recom.size() > 0) {
                            results.add(brand);
                            for (SearchProjectListBean project : resultList.recom) {
                                project.setItemType(0);
                            }
                            results.addAll(resultList.recom);
                            isEmptyResponse = false;
                        } else {
                            isEmptyResponse = true;
                        }
                    } else {
                        isEmptyResponse = true;
                    }

                    // On page 1, old rows are cleared before the new rows are appended, and a
                    // footer is shown only when recommendations arrived. On later pages, the
                    // footer depends only on whether any rows came back.
                    if (pageIndex == 1) {
                        finishRefresh();
                        if (isEmptyResponse) {
                            searchResultAdapter.setFooterView(null);
                        } else {
                            searchResultAdapter.setFooterView(R.layout.layout_footer);
                        }
                        searchResultAdapter.clearDatas();
                    } else {
                        if (results != null && results.size() > 0) {
                            searchResultAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            searchResultAdapter.setFooterView(null);
                        }
                    }
                    // Appends the rows built above, which may be an empty list.
                    searchResultAdapter.notifyDataChangedAfterLoadMore(results);

                    // 有推荐项目时不再加载更多
                    if (!isEmptyResponse) {
                        searchResultAdapter.setLoadMoreEnable(false);
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    // On page 1 an error only ends the refresh. On later pages it also undoes the
                    // increment, so a retry requests the same page.
                    if (pageIndex == 1) {
                        finishRefresh();
                    } else {
                        pageIndex--;
                        finishLoadMore();
                    }
                    showMessage(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }
            });
        }

        /**
         * 跳转至相应项目
         *
         * @param position 坐标
         */
        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // Only project rows (type 0) open the details screen. The header row ignores taps. The
            // project id is passed as a string together with a fixed source tag.
            if (searchResultAdapter.getItemViewType(position) == 0) {
                mView.advance(BusinessDetailsActivity.class, searchResultAdapter.getItem(position).getProjectid() + "", "cybxm-android");
            }
        }

        private void bindListeners() {
            mView.getSearchButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyword is overwritten before the empty check, so submitting blank input
                    // clears it without searching, and the next filter change then searches with
                    // no keyword.
                    keyword = mView.getSearchInput().getText().toString().trim();
                    if (keyword.isEmpty()) {
                        showMessage(R.string.input_something);
                    } else {
                        refresh();
                    }
                }
            });

            mView.getSearchInput().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action is handled. Other actions return false, so the
                    // editor's default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        keyword = mView.getSearchInput().getText().toString().trim();
                        if (keyword.isEmpty()) {
                            showMessage(R.string.input_something);
                        } else {
                            refresh();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Registers two item types with their own layouts and binds each row by switching on the
         * bean's item type.
         */
        class SearchResultAdapter extends BaseRecyclerMultiItemAdapter<SearchProjectListBean> {

            public SearchResultAdapter(Context context) {
                // Starts with no data list; rows arrive through notifyDataChangedAfterLoadMore.
                super(context, null);
                addItemType(0, R.layout.item_search_brand_recommend);
                addItemType(1, R.layout.item_search_project);
            }

            @Override
            protected void setMultiData(ViewHolderHelper helper, int pos, SearchProjectListBean item) {
                bindSearchItem(helper, pos, item);
            }

            protected void bindSearchItem(ViewHolderHelper hh, int pos, SearchProjectListBean bean) {
                switch (bean.getItemType()) {
                    case 0:
                        RatioImageView headImg = hh.getView(R.id.iv_project_poster);
                        TextView chat = hh.getView(R.id.tv_chat);
                        LKRatingBar star = hh.getView(R.id.widget_rating);
                        // The listener is reassigned on every bind, so a recycled row always chats
                        // about its current bean. A project id of 0 starts no chat.
                        chat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bean.getProjectid() != 0) {
                                    UserUtils.startChat(SearchJoinPresenter.this, SearchJoinPresenter.this.mView, bean.getProjectid(), bean.getCustid(), "cybxm-android");
                                }
                            }
                        });

                        // 图片
                        ImageLoader.loadImage((Activity) mContext, bean.getBig_img(), headImg, R.drawable.project_list_placeholder);
                        hh.setText(R.id.tv_project_name, bean.getProject_name());
                        // The number of selected stars comes directly from the bean's star value.
                        star.setCountSelected(bean.getStar());
                        break;
                    case 1:
                        // Header rows show only the text that loadSearchResults chose.
                        hh.setText(R.id.no_project_tv, bean.abountProject);
                        break;
                }
            }
        }

        /**
         * The selected row is drawn in the popup color at 15sp and the others in black at 14sp. A
         * value of -1 means no row is selected.
         */
        class InvestmentAmountAdapter extends BaseRecyclerAdapter<InvestmentAmountBean> {
            public int selectedPos = -1;

            protected void convertInvestment(ViewHolderHelper hh, int pos, InvestmentAmountBean areaInfoBean) {
                hh.setText(R.id.item_address_tv, areaInfoBean.getName());
                // Stores the amount id as the row view's tag alongside its name.
                hh.setTag(R.id.item_address_tv, areaInfoBean.getId());

                TextView tv = hh.getView(R.id.item_address_tv);
                if (selectedPos != pos) {
                    hh.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.myTextBlack));
                    tv.setTextSize(14);
                } else {
                    hh.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.popupTextColor));
                    tv.setTextSize(15);
                }
            }

            public InvestmentAmountAdapter(Context context) {
                super(context, R.layout.item_address);
            }

            /**
             * Stores the position and redraws every row so the old highlight is cleared.
             */
            private void setSelectedPos(int pos) {
                this.selectedPos = pos;
                notifyDataSetChanged();
            }

            @Override
            protected void setItemData(ViewHolderHelper hh, int pos, InvestmentAmountBean item) {
                convertInvestment(hh, pos, item);
            }

        }

        class AddrInfoAdapter extends BaseRecyclerAdapter<AddrInfoBean> {
            /**
             * Unlike the other adapters, this one starts at 0, so the first row is highlighted by
             * default.
             */
            public int selectedPos;

            protected void convertAddr(ViewHolderHelper hh, int pos, AddrInfoBean addrInfoBean) {
                hh.setText(R.id.item_address_tv, addrInfoBean.getName());
                hh.setTag(R.id.item_address_tv, addrInfoBean.getId());

                TextView tv = hh.getView(R.id.item_address_tv);
                if (selectedPos != pos) {
                    hh.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.myTextBlack));
                    tv.setTextSize(14);
                } else {
                    hh.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.popupTextColor));
                    tv.setTextSize(15);
                }
            }

            protected AddrInfoAdapter() {
                super(null, 0);
            }

            @Override
            protected void setItemData(ViewHolderHelper hh, int pos, AddrInfoBean item) {
                convertAddr(hh, pos, item);
            }
        }

        public class SecondIndustryAdapter extends BaseRecyclerAdapter<ProjectCategoryInfo> {

            /**
             * -1 means no sub row is highlighted; position 0 is the synthetic "all" row.
             */
            int selectedPos = -1;

            public SecondIndustryAdapter(Context context) {
                super(context, R.layout.item_address);
            }

            protected void convertSubIndustry(ViewHolderHelper hh, int pos, ProjectCategoryInfo categoryInfo) {
                hh.setText(R.id.item_address_tv, categoryInfo.name);

                TextView tv = hh.getView(R.id.item_address_tv);
                if (selectedPos != pos) {
                    hh.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.myTextBlack));
                    tv.setTextSize(14);
                } else {
                    hh.setTextColor(R.id.item_address_tv, ContextCompat.getColor(mContext, R.color.popupTextColor));
                    tv.setTextSize(15);
                }
            }

            /**
             * Redraws all rows; the industry click handler uses setSelectedPos instead when new
             * data is about to be set.
             */
            private void setSelectedPosAndRefresh(int pos) {
                selectedPos = pos;
                notifyDataSetChanged();
            }

            public void setSelectedPos(int selectedPos) {
                this.selectedPos = selectedPos;
            }

            public int getSelectedPos() {
                return selectedPos;
            }

            @Override
            protected void setItemData(ViewHolderHelper hh, int pos, ProjectCategoryInfo item) {
                convertSubIndustry(hh, pos, item);
            }

        }

        /**
         * The selected row gets a white background, a visible indicator and the theme text color
         * at 15sp. Other rows use the manuscript background color, a hidden indicator and black
         * 14sp text.
         */
        class CategoryAdapter extends BaseRecyclerAdapter<ProjectCategoryInfo> {
            private int selectedPos = -1;

            protected void convertCategory(ViewHolderHelper hh, int pos, ProjectCategoryInfo itemDTO) {
                hh.setText(R.id.item_category_tv, itemDTO.name);
                TextView tv = hh.getView(R.id.item_category_tv);
                if (selectedPos == pos) {
                    hh.setBackgroundColor(R.id.item_category_ll, ContextCompat.getColor(mContext, R.color.white));
                    hh.setVisibility(R.id.item_category_indicator_view, true);
                    tv.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                    tv.setTextSize(15);
                } else {
                    hh.setBackgroundColor(R.id.item_category_ll, ContextCompat.getColor(mContext, R.color.colorManuscript));
                    hh.setVisibility(R.id.item_category_indicator_view, false);
                    tv.setTextColor(mContext.getResources().getColor(R.color.myTextBlack));
                    tv.setTextSize(14);
                }
            }

            CategoryAdapter(Context context) {
                super(context, R.layout.item_all_category);
            }

            private void setSelectedPosAndRefresh(int selectedPos) {
                this.selectedPos = selectedPos;
                notifyDataSetChanged();
            }

            public int getSelectedPos() {
                return selectedPos;
            }

            /**
             * Indexes the data by selectedPos, so a top-level row must already be selected. The
             * sub click handler calls this only after an industry row has been highlighted.
             */
            public ProjectCategoryInfo getSelectedInfo() {
                return mDatas.get(selectedPos);
            }


            @Override
            protected void setItemData(ViewHolderHelper hh, int pos, ProjectCategoryInfo item) {
                convertCategory(hh, pos, item);
            }
        }
    }
}
