/*
 * Shows a two-pane category browser: a left tab list of top-level categories and a right
 * three-column grid where each parent appears as a full-width header followed by its child cells.
 * Categories come from the local database; when no parent rows exist they are fetched from the
 * server, flattened with the children parsed from each parent's list field, stored in place of the
 * old table and loaded again. Tapping a tab scrolls the grid to that parent's header, and a scroll
 * the user drags keeps the tab selection in step with the grid. Both directions rely on the two
 * maps built during loading and on the flags isUserScrolling and pendingScroll, which the scroll
 * listener reads.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.SearchJoinActivity;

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
import org.lorsanex.footstone.log.Logger;

public interface CategoryContract {

    /**
     * Lists are driven by the base list presenter, whose recyclerView field is the right-hand
     * grid; tabRecycler is the left list.
     */
    class CategoryPresenter extends BaseListContract.BasePresenter2<CategoryView> {

        private CategoryTabAdapter tabAdapter;


        /**
         * Keyed by parent category id; the value is the adapter position of that parent's header
         * row in the grid.
         */
        private HashMap<Integer, Integer> itemPositionMap;//记录item的位置
        /**
         * Lets a grid row be mapped back to the tab to highlight during syncTabToScroll.
         */
        private HashMap<Integer/*parent_id*/, Integer/*index*/> categoryIndexMap;//记录分类的位置


        /**
         * True after the user drags the grid and false after a tab tap, so a scroll started by a
         * tab tap does not move the tab selection again.
         */
        private boolean isUserScrolling = false;
        private CategoryMultiAdapter itemAdapter;
        private LinearLayout categoryLayout;
        /**
         * Grid position a tab tap is aiming for, used by the idle handler to finish aligning when
         * the target started below the visible area.
         */
        private int targetPosition;
        /**
         * Set when smoothScrollToPosition alone cannot put the target at the top, telling the
         * listener to do one more aligning scroll once scrolling stops.
         */
        private boolean pendingScroll = false;
        private RecyclerView tabRecycler;

        @Override
        public void onStart() {
            super.onStart();
            categoryLayout = mView.getCategoryLayout();

            tabRecycler = mView.getTabRecycler();
            tabRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            tabAdapter = new CategoryTabAdapter(mContext);
            tabAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    tabAdapter.setSelectedIndex(position);
                    ProjectCategoryInfo categoryInfo = (ProjectCategoryInfo) tabAdapter.getItem(position);
                    // The tab's category id was stored in itemPositionMap during loading, so this
                    // gives the header row to scroll to.
                    int itemPosition = itemPositionMap.get(categoryInfo.id);
                    isUserScrolling = false; // 标记程序化滚动
                    scrollToCategory(recyclerView, itemPosition);
                }
            });
            tabRecycler.setAdapter(tabAdapter);

            itemAdapter = new CategoryMultiAdapter(mContext);
            setAdapterWithLoadMore(itemAdapter, false);
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    ProjectCategoryInfo info = (ProjectCategoryInfo) itemAdapter.getItem(position);
                    if (info.getItemType() == 0) {//子
                        return 1;
                    } else if (info.getItemType() == 1) {//父
                        // A parent header spans all 3 columns, so it always starts its own row and
                        // children fill the rows below it.
                        return 3;
                    }
                    return 1;
                }
            });

            recyclerView.addOnScrollListener(new CategoryScrollListener());

            loadLocalCategories();
        }

        /**
         * Builds both lists from the database: each parent id is mapped to its tab index and to
         * its header position, then the header and its children are appended. For parent 1 with
         * two children and parent 2 with one, the grid is [P1, c, c, P2, c], itemPositionMap is
         * {1:0, 2:3} and categoryIndexMap is {1:0, 2:1}.
         */
        private void loadLocalCategories() {
            QueryBuilder<ProjectCategoryInfo> builder = new QueryBuilder<>(ProjectCategoryInfo.class)
                    .where("parent_id = 0")
                    .appendOrderAscBy("sort");
            List<ProjectCategoryInfo> localMainCategories = DbManager.getInstance().query(builder);
            if (localMainCategories != null && localMainCategories.size() > 0) {
                categoryLayout.setVisibility(View.VISIBLE);
                categoryIndexMap = new HashMap<>();
                itemPositionMap = new HashMap<>();
                List<ProjectCategoryInfo> datas = new ArrayList<>();
                // 每个 parent 的索引 -> 右侧列表中 parent item 的位置
                int parentCount = localMainCategories.size();
                for (int i = 0; i < parentCount; i++) {
                    ProjectCategoryInfo info = localMainCategories.get(i);
                    categoryIndexMap.put(info.id, i);
                    // Recorded before the header is added, so datas.size() is the header's own
                    // position.
                    itemPositionMap.put(info.id, datas.size());// 记录父级item的位置

                    List<ProjectCategoryInfo> subCategories = DbManager.getInstance().query(new QueryBuilder<>(ProjectCategoryInfo.class).where("parent_id = " + info.id).appendOrderAscBy("sort"));
                    // Parents are tagged as type 1 so the grid adapter and span lookup treat them
                    // as headers; children keep their stored type.
                    info.setItemType(1);
                    datas.add(info);//加主目录
                    if (subCategories.size() > 0) {
                        datas.addAll(subCategories);
                    }
                }

                tabAdapter.setDatas(localMainCategories);
                itemAdapter.setDatas(datas);

            } else {
                // With no local parents the layout stays hidden until fetchCategories stores data
                // and calls this method again.
                categoryLayout.setVisibility(View.GONE);
                fetchCategories();
            }
        }

        private void fetchCategories() {
            ApiClient.getProjectCategories(new ResultCallback<List<ProjectCategoryInfo>>() {
                @Override
                public void onSuccess(List<ProjectCategoryInfo> data) {
                    saveCategories(data);
                }

                // Each parent is followed by the children parsed from its list field; a field that
                // fails to parse just leaves that parent without children.
                public void saveCategories(List<ProjectCategoryInfo> list) {
                    if (list != null && list.size() > 0) {
                        List<ProjectCategoryInfo> allCategories = new ArrayList<>();
                        for (ProjectCategoryInfo info : list) {
                            allCategories.add(info);
                            List<ProjectCategoryInfo> subInfos = null;
                            try {
                                subInfos = JSON.parseArray(info.list, ProjectCategoryInfo.class);
                            } catch (Exception ignore) {
                            }
                            if (subInfos != null && subInfos.size() > 0) {
                                allCategories.addAll(subInfos);
                            }
                        }

                        // The whole table is cleared before saving, so the database holds only the
                        // latest server set.
                        DbManager.getInstance().delete(ProjectCategoryInfo.class);
                        DbManager.getInstance().save(allCategories);

                        loadLocalCategories();
                    } else {
                        // An empty result, like an error below, shows a message and closes the
                        // screen, since the browser has nothing to show.
                        showMessage("未获取到项目分类数据");
                        if (mView != null) {
                            mView.exit();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    showMessage("未获取到项目分类数据");
                    if (mView != null) {
                        mView.exit();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }


        /**
         * Serves both lists; only a scroll of the grid records targetPosition and may set
         * pendingScroll. A target at or above the first visible row uses smoothScrollToPosition; a
         * visible target is aligned to the top by scrolling by its child's top, e.g. first 4, last
         * 12, target 8 uses child 4. A target below the view is only brought in at the bottom, so
         * the idle handler finishes the alignment.
         */
        private void scrollToCategory(RecyclerView recyclerView, int position) {
            if (recyclerView == this.recyclerView) {
                targetPosition = position;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int firstItemPosition = 0;
            int lastItemPosition =0;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstItemPosition= linearLayoutManager.findFirstVisibleItemPosition();
                lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            }
            Logger.e(firstItemPosition + " " + lastItemPosition + "  " + position);
            if (position <= firstItemPosition) {
                // 目标在可见区域上方
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItemPosition) {
                // 已显示区域
                int top = recyclerView.getChildAt(position - firstItemPosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            } else {
                recyclerView.smoothScrollToPosition(position);
                if (recyclerView == this.recyclerView) {
                    pendingScroll = true;
                }
            }
        }


        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            ProjectCategoryInfo itemInfo = (ProjectCategoryInfo) itemAdapter.getItem(position);
            // Only child cells open the search screen, passing the child's parent id and its own
            // id; header taps do nothing here.
            if (itemInfo.getItemType() == 0) {
                mView.advance(SearchJoinActivity.class, itemInfo.parent_id, itemInfo.id);
            }
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        public int getListType() {
            return 2;
        }

        @Override
        public int getSpanCount() {
            return 3;
        }


        /**
         * Renders the flat grid list with two layouts: type 1 for parent headers and type 0 for
         * child cells.
         */
        class CategoryMultiAdapter extends BaseRecyclerMultiItemAdapter {

            /**
             * Icons for header rows, keyed by parent category id; an id without an entry gets
             * background resource 0.
             */
            private Map<Integer, Integer> iconByCategory;

            @Override
            protected void setMultiData(ViewHolderHelper helper, int viewType, MultiItemEntity entity) {
                bindItem(helper, viewType, (ProjectCategoryInfo) entity);
            }

            CategoryMultiAdapter(Context context) {
                super(context, null);
                addItemType(1, R.layout.layout_category_header);
                addItemType(0, R.layout.item_child_category);

                iconByCategory = new HashMap<>();
                iconByCategory.put(2, R.drawable.classify_food);
                iconByCategory.put(1, R.drawable.classify_clothing);
                iconByCategory.put(3, R.drawable.classify_life);
                iconByCategory.put(12, R.drawable.classify_drink);
                iconByCategory.put(6, R.drawable.classify_furnishing);
                iconByCategory.put(4, R.drawable.classify_cosme);
                iconByCategory.put(10, R.drawable.classify_car);
                iconByCategory.put(8, R.drawable.classify_decorate);
                iconByCategory.put(5, R.drawable.classify_gift);
                iconByCategory.put(9, R.drawable.classify_protection);
                iconByCategory.put(7, R.drawable.classify_baby);
                iconByCategory.put(11, R.drawable.classify_education);
            }

            protected void bindItem(ViewHolderHelper helper, int viewType, ProjectCategoryInfo itemInfo) {

                // Any type other than 1 is drawn as a child cell with its thumbnail, name and hot
                // badge; only headers use the icon map.
                if (itemInfo.getItemType() != 1) {
                    ImageView iv = helper.getView(R.id.item_child_iv);
                    ImageLoader.loadImageWithPlaceholder(mActivity, itemInfo.thumbnail, iv, R.drawable.image_def);
                    helper.setVisibility(R.id.item_child_hot_iv, itemInfo.is_hot);
                    helper.setText(R.id.item_child_tv, itemInfo.name);
                } else {
                    helper.setText(R.id.category_list_tv, itemInfo.name);
                    Integer icon = iconByCategory.get(itemInfo.id);
                    helper.setBackgroundRes(R.id.category_list_iv, icon != null ? icon : 0);
                }


            }
        }


        class CategoryTabAdapter extends BaseRecyclerAdapter {

            /**
             * Index of the highlighted tab; tab 0 is highlighted until a tap or a user scroll
             * changes it.
             */
            private int selectedIndex = 0; // 当前选中的分类

            CategoryTabAdapter(Context context) {
                super(context, R.layout.item_all_category);
            }

            protected void bindTab(ViewHolderHelper helper, int position, ProjectCategoryInfo categoryName) {
                helper.setText(R.id.item_category_tv, categoryName.name);
                if (selectedIndex == position) {
                    helper.setBackgroundColor(R.id.item_category_ll, ContextCompat.getColor(mContext, R.color.colorManuscript));
                    helper.setVisibility(R.id.item_category_indicator_view, true);
                } else {
                    helper.setBackgroundColor(R.id.item_category_ll, ContextCompat.getColor(mContext, R.color.white));
                    helper.setVisibility(R.id.item_category_indicator_view, false);
                }
            }

            public void setSelectedIndex(int index) {
                selectedIndex = index;
                // Every row is redrawn so the old tab loses its highlight and the new one gains
                // it.
                notifyDataSetChanged();
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object item) {
                bindTab(helper, position, (ProjectCategoryInfo) item);
            }
        }


        /**
         * Watches the grid: finishes pending alignments when scrolling stops and, during
         * user-driven scrolls, moves the tab selection to match.
         */
        private class CategoryScrollListener extends RecyclerView.OnScrollListener {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.e("onScrollStateChanged");
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Reached after a far target came into view; the flag is cleared first so
                        // this alignment runs once.
                        if (pendingScroll) {
                            pendingScroll = false;
                            // 已到达目标位置，执行最终对齐滚动
                            int firstVisiblePosition = ((GridLayoutManager) CategoryPresenter.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            // Converts the target position into a child index, e.g. target 20 with
                            // first visible 18 gives child 2; the bounds check skips the scroll if
                            // the target is not among the laid-out children.
                            int offset = targetPosition - firstVisiblePosition;
                            if (offset >= 0 && offset < CategoryPresenter.this.recyclerView.getChildCount()) {
                                View targetView = CategoryPresenter.this.recyclerView.getChildAt(offset);
                                int top = targetView.getTop();
                                CategoryPresenter.this.recyclerView.smoothScrollBy(0, top); // 滚动到顶部对齐
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Only a drag marks the scroll as user-driven; a tab tap clears the flag
                        // again.
                        isUserScrolling = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.e("onScrolled");
                if (isUserScrolling) {
                    syncTabToScroll(recyclerView);
                }
            }

            /**
             * Picks the row near the middle of the visible children and highlights its category's
             * tab. With first visible 6 and 9 children the middle is 10; a header uses its own id
             * and a child its parent_id, and the tab index comes from categoryIndexMap.
             */
            private void syncTabToScroll(RecyclerView recyclerView) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {

                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    Logger.e("onScrolled>>firstItemPosition:" + firstItemPosition + " lastItemPosition:" + lastItemPosition + " visibleItemCount:" + visibleItemCount);


                    int centerPosition = firstItemPosition + visibleItemCount / 2;
                    ProjectCategoryInfo itemInfo = (ProjectCategoryInfo) itemAdapter.getItem(centerPosition);
                    int categoryId;
                    if (itemInfo.getItemType() == 1) {
                        categoryId = itemInfo.id;
                    } else {
                        categoryId = itemInfo.parent_id;
                    }
                    if (categoryIndexMap.containsKey(categoryId)) {
                        int index = categoryIndexMap.get(categoryId);
                        // 滚动左侧分类列表并更新选中状态
                        scrollToCategory(tabRecycler, index);
                        tabAdapter.setSelectedIndex(index);
                    }
                }
            }
        }


    }


    /**
     * Adds the container shown once categories are loaded and the left tab list to the base list
     * view.
     */
    interface CategoryView extends BaseListContract.BaseView {
        LinearLayout getCategoryLayout();

        RecyclerView getTabRecycler();
    }


}
