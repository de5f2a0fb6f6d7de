/*
 * Builds a flat position space out of an optional header, the data rows, an optional footer and a
 * loading row. It maps each position to a view type and, for data rows, to a data index. When an
 * empty view is set and there is no data, the list collapses to the empty view, with the header
 * kept in front only on request. onCreateViewHolder reuses the single header, footer and empty
 * views and wires the click listeners. onBindViewHolder fills rows and starts a load when the
 * loading row binds. mLoadingMore allows only one load request at a time.
 */
package org.lorsanex.footstone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemLongClickListener;
import org.lorsanex.footstone.adapter.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 * <p>
 * 条目顺序：头部（最多一个）、数据（无数据且设置了空布局时为空布局）、尾部（最多一个）、加载更多视图。
 * 点击监听里的 position 都是适配器中的位置，含头部；getItem(position) 按数据下标取。
 * <p>
 * 加载更多：openLoadMore 打开加载视图并给出每页条数。列表滑到加载视图（已有数据时）或点击它，
 * 回调 OnLoadMoreListener，直到 notifyDataChangedAfterLoadMore 送回下一页；
 * 送回的条数少于每页条数时说明没有更多，加载视图关闭。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    /**
     * getDefItemViewType must not return these values for data rows, or onCreateViewHolder and
     * onBindViewHolder would treat those rows as special rows.
     */
    public static final int HEADER_VIEW = 0x111;
    public static final int LOADING_VIEW = 0x222;
    public static final int FOOTER_VIEW = 0x333;
    public static final int EMPTY_VIEW = 0x555;

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    private View mHeaderView;
    private View mFooterView;
    private View mEmptyView;
    /**
     * When true, an empty list still shows the header in front of the empty view.
     */
    private boolean mHeadAndEmpty;

    private int mLoadingLayoutId;
    private boolean mLoadMoreEnable;
    /**
     * True from a load request until the page arrives or loading is reset; while it is true,
     * further requests are dropped.
     */
    private boolean mLoadingMore;
    /**
     * A returned page shorter than this ends loading more.
     */
    private int mPageSize = 10;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        // The given list is copied, so later changes to it do not reach the adapter; null becomes
        // an empty list.
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
    }

    /**
     * 绑定一条数据，position 为适配器中的位置（含头部）
     */
    protected abstract void setItemData(ViewHolderHelper helper, int position, T item);

    /* ---------------- 数据 ---------------- */

    public void setDatas(List<T> datas) {
        // Unlike the constructor, this keeps the list as given, so the caller and the adapter then
        // share it. It also clears a pending load but leaves the load-more switch as it was.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(int position, T data) {
        // position here is a data index, not an adapter position that counts the header.
        mDatas.add(position, data);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(T data) {
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public int getDataCount() {
        return mDatas.size();
    }

    /* ---------------- 头部、尾部、空布局 ---------------- */

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setHeaderView(int layoutId) {
        // The throwaway FrameLayout lets the inflater build layout params from the XML without
        // attaching the view anywhere.
        setHeaderView(inflate(layoutId, new FrameLayout(mContext)));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public int getHeaderViewsCount() {
        return mHeaderView == null ? 0 : 1;
    }

    /**
     * null 去掉尾部
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    public void setFooterView(int layoutId) {
        setFooterView(inflate(layoutId, new FrameLayout(mContext)));
    }

    public int getFooterViewsCount() {
        // The footer is hidden while the empty view is showing.
        return mFooterView == null || isEmptyShown() ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        setEmptyView(emptyView, false);
    }

    /**
     * 无数据时显示空布局；headAndEmpty 为 true 时头部和空布局一起显示，否则只显示空布局
     */
    public void setEmptyView(View emptyView, boolean headAndEmpty) {
        mEmptyView = emptyView;
        mHeadAndEmpty = headAndEmpty;
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutId, boolean headAndEmpty) {
        setEmptyView(inflate(layoutId, new FrameLayout(mContext)), headAndEmpty);
    }

    private boolean isEmptyShown() {
        return mEmptyView != null && getDataCount() == 0;
    }

    /* ---------------- 加载更多 ---------------- */

    /**
     * 打开加载更多：layoutId 为加载视图，pageSize 为每页条数
     */
    public void openLoadMore(int layoutId, int pageSize) {
        mLoadingLayoutId = layoutId;
        mPageSize = pageSize;
        mLoadingMore = false;
        mLoadMoreEnable = true;
        notifyDataSetChanged();
    }

    public void setLoadingView(int layoutId) {
        mLoadingLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * 是否显示加载视图并允许加载更多
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    /**
     * 结束本次加载并关闭加载视图
     */
    public void closeLoadMore() {
        mLoadingMore = false;
        setLoadMoreEnable(false);
    }

    /**
     * 重新打开加载视图
     */
    public void resectLoadMore() {
        mLoadingMore = false;
        setLoadMoreEnable(true);
    }

    public int getLoadMoreViewCount() {
        // The loading row shows only when loading more is enabled, a loading layout and a listener
        // are both set, and the empty view is not showing.
        return mLoadMoreEnable && mLoadingLayoutId != 0 && mOnLoadMoreListener != null && !isEmptyShown() ? 1 : 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    /**
     * 加入加载到的一页数据；null 或不足一页表示没有更多，关闭加载更多
     */
    public void notifyDataChangedAfterLoadMore(List<T> datas) {
        mLoadingMore = false;
        if (datas != null) mDatas.addAll(datas);
        // Example with a page size of 10: seven new rows turn loading more off, while ten keep it
        // on, so a last page of exactly ten costs one more request that comes back empty.
        if (datas == null || datas.size() < mPageSize) mLoadMoreEnable = false;
        notifyDataSetChanged();
    }

    private void startLoadMore() {
        // A request is dropped while another is pending or when no listener is set, so repeated
        // binds of the loading row call the listener only once.
        if (mLoadingMore || mOnLoadMoreListener == null) return;
        mLoadingMore = true;
        mOnLoadMoreListener.onLoadMoreClick();
    }

    /* ---------------- 监听 ---------------- */

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /* ---------------- RecyclerView.Adapter ---------------- */

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            // Example: with a header set and headAndEmpty true, this gives 2 rows, the header and
            // then the empty view; otherwise it gives 1.
            return (mHeadAndEmpty ? getHeaderViewsCount() : 0) + 1;
        }
        // getDataCount 可被子类放大（如无限循环的列表），总数不超过 int 上限
        long count = (long) getHeaderViewsCount() + getDataCount() + getFooterViewsCount() + getLoadMoreViewCount();
        return (int) Math.min(count, Integer.MAX_VALUE);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            // While the empty view is showing, only position 0 can be the header, and only when
            // the header is kept.
            return mHeadAndEmpty && mHeaderView != null && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int headers = getHeaderViewsCount();
        if (position < headers) return HEADER_VIEW;
        int dataPosition = position - headers;
        if (dataPosition < getDataCount()) return getDefItemViewType(dataPosition);
        // The footer follows the last data row, and any later position is the loading row; for
        // example, a header, 3 data rows and a footer put the loading row at position 5.
        if (dataPosition == getDataCount() && mFooterView != null) return FOOTER_VIEW;
        return LOADING_VIEW;
    }

    /**
     * 绑定头部，position 为 0；默认不做事
     */
    protected void setHeaderData(ViewHolderHelper helper, int position) {
    }

    /**
     * 绑定空布局；默认不做事
     */
    protected void setEmptyData(ViewHolderHelper helper, int position) {
    }

    /**
     * 数据条目的类型，position 为数据下标
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /**
     * 数据条目类型对应的布局
     */
    protected int getItemLayoutId(int viewType) {
        return mLayoutId;
    }

    /**
     * 创建数据条目的 View
     */
    protected View onCreateDefView(ViewGroup parent, int viewType) {
        return inflate(getItemLayoutId(viewType), parent);
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case HEADER_VIEW:
                // The same header instance backs every header holder, so it is first pulled out of
                // any earlier parent.
                itemView = detach(mHeaderView);
                break;
            case FOOTER_VIEW:
                itemView = detach(mFooterView);
                break;
            case EMPTY_VIEW:
                itemView = detach(mEmptyView);
                break;
            case LOADING_VIEW:
                itemView = inflate(mLoadingLayoutId, parent);
                break;
            default:
                itemView = onCreateDefView(parent, viewType);
                break;
        }
        final BaseRecyclerHolder holder = new BaseRecyclerHolder(itemView);
        holder.getViewHolderHelper().mAdapter = this;
        // The loading row gets only a click that retries loading, and the empty view gets no
        // listeners; headers, footers and data rows report clicks with their adapter position.
        if (viewType == LOADING_VIEW) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else if (viewType != EMPTY_VIEW) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after inserts or
                    // removals above the row; NO_POSITION means the row is being removed, and the
                    // click is ignored.
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    // Returns false, leaving the long click unconsumed, when no listener is set.
                    return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                            && mOnItemLongClickListener.onItemLongClick(v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        ViewHolderHelper helper = holder.getViewHolderHelper();
        // Clears any child click listener left from an earlier bind, since holders are recycled
        // across rows.
        helper.setOnItemChildClickListener(null);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                setHeaderData(helper, position);
                break;
            case EMPTY_VIEW:
                setEmptyData(helper, position);
                break;
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                // 滑到加载视图：已有数据时自动加载下一页
                if (getDataCount() > 0) startLoadMore();
                break;
            default:
                // setItemData receives the adapter position while the item comes from the data
                // index, so with a header, position 3 binds data item 2.
                setItemData(helper, position, getItem(position - getHeaderViewsCount()));
                break;
        }
    }

    /**
     * 网格列表中头部、尾部、空布局、加载视图占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The existing span lookup is captured here and used for data rows. This means a grid
        // layout manager must already be on the RecyclerView when the adapter is attached, and a
        // lookup set afterwards replaces this one.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case HEADER_VIEW:
                        case FOOTER_VIEW:
                        case EMPTY_VIEW:
                        case LOADING_VIEW:
                            return manager.getSpanCount();
                        default:
                            return lookup.getSpanSize(position);
                    }
                }
            });
        }
    }

    private View inflate(int layoutId, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params, and RecyclerView adds
        // the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // Views built in code may have no layout params; this gives them full width and wrapped
        // height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
