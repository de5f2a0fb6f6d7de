/*
 * Base presenter for list screens. At onStart it builds the RecyclerView's layout manager, divider
 * and scroll listener, and it routes adapter taps, long taps and child taps to overridable hooks
 * after a bounds check and a double-tap filter. Refresh and load-more work in start/end pairs:
 * onStartRefresh and onStartLoadMore call the subclass's onRefresh and onLoadMore, and
 * finishRefresh, finishLoadMore and finishLoading end them, closing load-more or showing the empty
 * view as needed. The scroll listener records the first visible position, which scrollToTop later
 * uses to run a stepped scroll back to item 0 on an AsyncTask.
 */
package com.cyrodor.chuangyebao.presenter;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.R;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemLongClickListener;
import org.lorsanex.footstone.adapter.listener.OnLoadMoreListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

public interface RecyclerListContract {

    interface RecyclerListView extends IView {

        // 显示空布局
        abstract void showEmpty(boolean isShow);

        // 是否显示回到顶部按钮
        void showBackToTop(boolean isShow);

        // 获取RecyclerView
        RecyclerView getRecyclerView();
    }

    abstract class RecyclerListPresenter<T extends RecyclerListView> extends BasePresenter<T> {

        /**
         * True while the list is being dragged or is settling; only then are scroll callbacks
         * forwarded to onScrolled.
         */
        protected boolean isScrolling = false;
        protected boolean clickEnabled = true;   // 快速点击开关
        protected long clickInterval = 300;     // 快速点击时间间隔
        /**
         * Time in ms of the last click that passed isClickAllowed; it starts at 0, so the first
         * click always passes.
         */
        protected long lastClickTime;
        /**
         * Whether load more was opened on the adapter; updateLoadMoreState resets or closes the
         * load-more row only when this is true.
         */
        protected boolean hasLoadMore;
        /**
         * Set only by the scroll listener and only for linear or grid layouts, so it stays 0 when
         * no listener is attached.
         */
        protected int firstVisiblePosition;
        protected RecyclerView recyclerView;
        protected BaseRecyclerAdapter adapter;
        protected BaseRecyclerDivider divider;
        /**
         * View ids that skip the click interval; null or empty means every view is throttled.
         */
        protected List<Integer> ignoredViewIds;

        @Override
        public void onStart() {
            // Without a RecyclerView all list setup is skipped, but the auto refresh below still
            // runs.
            recyclerView = mView.getRecyclerView();
            if (recyclerView != null) {

                // 创建LayoutManager
                switch (getListType()) {
                    // A list type other than 0, 1 or 2 leaves the RecyclerView without a layout
                    // manager; the grid takes its column count from getSpanCount(), 4 by default.
                    case 0: { // 纵向列表
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        break;
                    }
                    case 1: { // 横向列表
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        break;
                    }
                    case 2: { // 网格列表
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, getSpanCount());
                        recyclerView.setLayoutManager(gridLayoutManager);
                        break;
                    }
                }

                // 添加分隔线
                if (isDividerEnabled()) {
                    divider = new BaseRecyclerDivider();
                    recyclerView.addItemDecoration(divider);
                }

                // 添加滑动监听
                if (needScrollListener()) {
                    // Back-to-top and scrollToTop both rely on this listener, because it is what
                    // keeps firstVisiblePosition up to date.
                    recyclerView.addOnScrollListener(new RecyclerScrollListener());
                }
            }
            if (isAutoRefresh()) {
                onStartRefresh();
            }
        }

        // 该方法获取RecyclerView的第一个可见的视图position
        public int getFirstVisiblePosition() {
            return firstVisiblePosition;
        }

        // 滚动回顶部
        public void scrollToTop() {
            // At position 0 there is nothing to do; otherwise the task steps from the last
            // recorded first visible item down to 0.
            if (getFirstVisiblePosition() == 0) {
                return;
            }
            new ScrollToPositionTask(recyclerView)
                    .execute(getFirstVisiblePosition());
        }

        // 设置适配器，加载更多默认为true
        public void setAdapter(BaseRecyclerAdapter adapter) {
            setAdapterWithLoadMore(adapter, true);
        }

        public void setAdapterWithLoadMore(BaseRecyclerAdapter adapter, boolean loadMore) {
            // With a null adapter or no RecyclerView nothing is attached, and the adapter field
            // keeps its old value.
            if (adapter != null && recyclerView != null) {
                hasLoadMore = loadMore;
                // 添加加载更多监听
                if (hasLoadMore) {
                    // The load-more row is opened but left disabled here; updateLoadMoreState and
                    // onEndLoadMore change it later, and a tap on it starts onStartLoadMore.
                    adapter.openLoadMore(R.layout.layout_loading, 10);
                    adapter.setLoadMoreEnable(false);
                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMoreClick() {
                            onStartLoadMore();
                        }
                    });
                }

                // 添加每项点击事件
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Positions at or past data count plus header count never reach the hooks:
                        // with 1 header and 5 items, positions 0 to 5 pass and 6 is dropped. The
                        // listeners read this.adapter when the click happens, and it is assigned
                        // at the end of this method.
                        if (position < (RecyclerListPresenter.this.adapter.getDataCount() + RecyclerListPresenter.this.adapter.getHeaderViewsCount()) && isClickAllowed(v)) {
                            onItemClick2(position);
                        }
                    }
                });
                adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(View view, int i) {
                        if (i < (RecyclerListPresenter.this.adapter.getDataCount() + RecyclerListPresenter.this.adapter.getHeaderViewsCount()) && isClickAllowed(view)) {
                            onItemLongClick2(view, i);
                        }
                        // Returning false leaves the long press unconsumed, whether or not the
                        // hook ran.
                        return false;
                    }
                });
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(View view, int position) {
                        if (position < (RecyclerListPresenter.this.adapter.getDataCount() + RecyclerListPresenter.this.adapter.getHeaderViewsCount()) && isClickAllowed(view)) {
                            onItemChildClick2(view, position);
                        }
                    }
                });

                // 设置适配器
                recyclerView.setAdapter(adapter);
                // Every method here that uses the adapter either null-checks this field or is
                // reached only through the listeners set above.
                this.adapter = adapter;
            }
        }

        /**
         * Returns true when the check is switched off. Ignored ids always pass without touching
         * lastClickTime. Any other click within clickInterval ms of the last accepted one is
         * dropped. For example, with 300 ms and an accepted click at 1000, a click at 1200 is
         * dropped and one at 1300 passes.
         */
        public boolean isClickAllowed(View v) {
            if (!clickEnabled) return true;
            int viewId = v.getId();
            if (ignoredViewIds != null && ignoredViewIds.size() > 0) {
                for (int id : ignoredViewIds) {
                    if (viewId == id) return true;
                }
            }
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < clickInterval) return false;
            lastClickTime = currentTime;
            return true;
        }

        /***************************
         * 列表基本配置  *
         ***************************/

        // 是否显示ItemDecoration
        public boolean isDividerEnabled() {
            return true;
        }

        // 滑动时是否检测位置以显示回到顶部按钮
        public boolean isScrollCheckEnabled() {
            return false;
        }

        // 是否需要监听滑动，默认为false
        public boolean needScrollListener() {
            return false;
        }

        // 列表样式
        public int getListType() {
            return 0;
        }

        // 列表跨度
        public int getSpanCount() {
            return 4;
        }

        /**
         * 列表项点击事件
         */
        public void onItemClick2(int position) {

        }

        public void onItemLongClick2(View view, int position) {

        }

        public void onItemChildClick2(View view, int position) {

        }

        /***************************
         * 列表基本操作 *
         ***************************/

        // 列表刷新，手动刷新
        public void refreshData() {
            // Delegates to onStartAsync from BasePresenter, not to onStartRefresh.
            onStartAsync();
        }

        // 是否开启下拉刷新
        public boolean isRefreshEnabled() {
            return false;
        }

        // 是否开启上拉加载
        public boolean isLoadMoreEnabled() {
            return false;
        }

        // 是否在onStart时自动刷新
        public boolean isAutoRefresh() {
            return false;
        }

        // 下拉刷新，子类重新加载第一页
        public void onRefresh() {
        }

        // 加载更多，子类加载下一页
        public void onLoadMore() {
        }

        // 清空列表
        public void resetList() {
            if (adapter != null) {
                // The data is cleared and the list redrawn, but the empty view does not change
                // until checkEmpty or updateLoadMoreState runs.
                adapter.clearDatas();
                adapter.notifyDataSetChanged();
            }
        }

        // 结束下拉刷新
        public void finishRefresh() {
            onEndRefresh();
        }

        // 结束加载更多
        public void finishLoadMore() {
            onEndLoadMore();
        }

        /**
         * 请求结束：检查空数据
         */
        public void finishLoading() {
            // Call this when any request ends. Here it only toggles the empty view;
            // PullRefreshPresenter also collapses its indicators before this runs.
            checkEmpty();
        }

        // 首次加载数据
        public void initData() {
            loadData();
        }

        // 加载数据
        public void loadData() {
        }

        // 重新加载，默认走刷新回调
        public void refresh() {
            onStartRefresh();
        }

        // 网络改变：恢复连接且列表为空时重新加载
        public void onNetworkChanged(boolean isConnected) {
            // Reloads only when the connection comes back and nothing has been loaded yet, so a
            // network change never reloads a populated list.
            if (isConnected && adapter != null && adapter.getDataCount() == 0) {
                refresh();
            }
        }

        // 开始刷新回调，交给onRefresh
        public void onStartRefresh() {
            Logger.e("onStartRefresh");
            onRefresh();
        }

        // 刷新后回调
        public void onEndRefresh() {
            Logger.e("onEndRefresh");
        }

        // 开始加载更多回调，交给onLoadMore
        public void onStartLoadMore() {
            Logger.e("onStartLoadMore");
            onLoadMore();
        }

        // 加载更多完成回调
        public void onEndLoadMore() {
            Logger.e("onEndLoadMore");
            // Closes the adapter's load-more row after each load; updateLoadMoreState(true) is the
            // path that resets it.
            if (adapter != null) adapter.closeLoadMore();
        }

        // 检查是否为空数据
        public void checkEmpty() {
            if (adapter != null && mView != null) {
                // The empty view follows the data count alone; headers are not counted.
                mView.showEmpty(adapter.getDataCount() == 0);
            }
        }

        // 列表滚动回调，第一个参数为第一个可见项的position
        public void onScrolled(int first, int visibleCount, int total) {
            if (isScrollCheckEnabled() && mView != null) {
                // The back-to-top button shows once the first visible position passes 30: 31 shows
                // it and 30 hides it. The listener passes the last visible position as the second
                // argument and the child count as the third.
                mView.showBackToTop(first > 30);
            }
        }

        // 列表停止滑动回调
        public void onScrollIdle() {

        }

        // 获取item可见部分的百分比 参数为 view , position
        public int getVisiblePercent(RecyclerView myRecyclerView, int position) {
            if (myRecyclerView != null) {

                // getChildAt takes an index among the child views currently attached; a row
                // without ll_container counts as 0% visible.
                View contentView = myRecyclerView.getChildAt(position).findViewById(R.id.ll_container);
                if(contentView==null) return 0;

                //用来存放当前选中view的Rect
                Rect rect = new Rect();
                contentView.getLocalVisibleRect(rect);

                int rect_Visual_height = contentView.getHeight();
                if (rect_Visual_height == 0) return 0;

                int rect_Visual_top = rect.top;

                int rect_Visual_bottom = rect.bottom;

                // 顶部可见时计算可见比例，否则为0
                if (rect_Visual_top >= 0) {
                    // Gives the share of the container's height inside its visible rect, as a
                    // percent rounded down: a rect from 0 to 150 on a 200 px view gives 150 * 100
                    // / 200 = 75. A negative top gives 0.
                    return (rect_Visual_bottom - rect_Visual_top) * 100 / rect_Visual_height;
                } else {
                    return 0;
                }

            }
            return 0;

        }

        // 更新加载更多，是否有更多数据，false关闭加载更多, true重置加载更多
        public void updateLoadMoreState(boolean hasMore) {
            if (adapter == null) return;
            if (hasMore) {
                // resectLoadMore and closeLoadMore run only if load more was opened in
                // setAdapterWithLoadMore.
                if (hasLoadMore) adapter.resectLoadMore();
            } else {
                if (hasLoadMore) adapter.closeLoadMore();
                // 无数据时显示空布局
                if (adapter.getDataCount() == 0) {
                    // No more data and no rows means the empty view is shown; this method never
                    // hides it.
                    mView.showEmpty(true);
                }
            }
        }


        /**
         * Keeps isScrolling in step with the scroll state and records positions from the layout
         * manager.
         */
        private class RecyclerScrollListener extends RecyclerView.OnScrollListener {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        // onScrollIdle fires each time the list comes to rest.
                        onScrollIdle();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so grids are tracked too; other
                // layout managers leave firstVisiblePosition unchanged.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    firstVisiblePosition = lm.findFirstVisibleItemPosition();
                    int lastVisible = lm.findLastVisibleItemPosition();
                    int visibleItemCount = lm.getChildCount();
                    // firstVisiblePosition updates on every callback, but onScrolled is called
                    // only while a drag or settle is in progress.
                    if (isScrolling) {
                        RecyclerListPresenter.this.onScrolled(firstVisiblePosition, lastVisible, visibleItemCount);
                    }
                }
            }
        }

        /**
         * Scrolls back to the top in steps. The background thread publishes target positions with
         * 10 ms pauses between them, and AsyncTask applies each one on the main thread through
         * onProgressUpdate.
         */
        protected class ScrollToPositionTask extends AsyncTask<Integer, Integer, String> {
            private RecyclerView recyclerView;

            public ScrollToPositionTask(View v) {
                // The view passed in must be a RecyclerView, or the cast throws.
                this.recyclerView = (RecyclerView) v;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Integer... params) {
                return scrollAnimate(params);
            }

            protected String scrollAnimate(Integer... params) {
                Integer position = params[0];
                // Positions above 10 collapse into one jump to 10, after which the loop counts
                // down. From 25 it publishes 10, 9, ..., 0, and from 5 it publishes 5, 4, ..., 0.
                for (int i = position; i >= 0; i--) {
                    if (i > 10) {
                        publishProgress(10);
                        i = 10;
                    } else {
                        publishProgress(i);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(String result) {
                onScrollFinished(result);
            }

            public void scrollTo(Integer... i) {
                // A target of 10 is the jump from far down, so it scrolls at once; every smaller
                // target scrolls smoothly.
                if (i[0] == 10) {
                    recyclerView.scrollToPosition(i[0]);
                } else {
                    recyclerView.smoothScrollToPosition(i[0]);
                }
                super.onProgressUpdate(i);
            }

            @Override
            public void onProgressUpdate(Integer... i) {
                scrollTo(i);
            }

            protected void onScrollFinished(String result) {
                // result is always null, because scrollAnimate returns null.
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }
    }
}
