/*
 * Wraps one item view. getView finds child views by id and caches them, the chainable setters
 * change those children, and setItemChildClickListener routes child clicks through onClick to
 * either a per-item or an adapter-wide OnItemChildClickListener. The holder is kept so a click can
 * read the item's current adapter position.
 */
package org.lorsanex.footstone.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;

/**
 * 条目视图帮助类：缓存条目中的子控件，设置文字、颜色、图片、可见性，以及子控件点击
 */
public class ViewHolderHelper implements View.OnClickListener {
    /**
     * Child views cached by id; only views that were found are stored.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final RecyclerView.ViewHolder mHolder;
    private OnItemChildClickListener mOnItemChildClickListener;
    /**
     * Package-private so classes in this package can set it; onClick falls back to this adapter's
     * listener when no per-item listener is set.
     */
    BaseRecyclerAdapter<?> mAdapter;

    public ViewHolderHelper(RecyclerView.ViewHolder holder, View convertView) {
        mHolder = holder;
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cache is checked first. On a miss the item view is searched, and only a non-null
        // result is stored, so an absent id is searched on every call and returns null.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) mViews.put(viewId, view);
        }
        // The cast is unchecked: the requested type must match the view's real class, or the
        // caller gets a ClassCastException at the assignment.
        return (T) view;
    }

    public ViewHolderHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolderHelper setText(int viewId, int stringRes) {
        TextView view = getView(viewId);
        view.setText(stringRes);
        return this;
    }

    public ViewHolderHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolderHelper setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // The color resource is resolved through the item view's context, so it follows that
        // context's theme.
        view.setTextColor(ContextCompat.getColor(mConvertView.getContext(), colorRes));
        return this;
    }

    public ViewHolderHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public ViewHolderHelper setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolderHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolderHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolderHelper setVisibility(int viewId, boolean visible) {
        // False maps to GONE, so a hidden view also gives up its layout space; use the int
        // overload for INVISIBLE.
        return setVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 一次设置多个控件：visible 为 false 时 GONE
     */
    public ViewHolderHelper setVisibility(boolean visible, int... viewIds) {
        for (int viewId : viewIds) setVisibility(viewId, visible);
        return this;
    }

    public ViewHolderHelper setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolderHelper setTag(int viewId, int key, Object tag) {
        getView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * 子控件点击交给 OnItemChildClickListener，位置在点击时读取
     */
    public ViewHolderHelper setItemChildClickListener(int viewId) {
        // The helper itself is the click listener, so one instance serves every registered child.
        getView(viewId).setOnClickListener(this);
        return this;
    }

    /**
     * 本条目的子控件点击监听，每次绑定前清除；没有时用适配器的监听
     */
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time so a moved item reports where it is now. NO_POSITION,
        // for example an item removed while layout is pending, suppresses the callback.
        int position = mHolder.getAdapterPosition();
        OnItemChildClickListener listener = mOnItemChildClickListener;
        // A per-item listener wins; the adapter's listener is used only when none is set.
        if (listener == null && mAdapter != null) listener = mAdapter.getOnItemChildClickListener();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemChildClick(v, position);
        }
    }
}
