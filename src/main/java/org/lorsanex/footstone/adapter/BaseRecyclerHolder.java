/*
 * Pairs each item view with one ViewHolderHelper made in the constructor, so the helper's cached
 * child views live as long as the holder.
 */
package org.lorsanex.footstone.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目的 ViewHolder，带一个 ViewHolderHelper
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    private final ViewHolderHelper mViewHolderHelper;

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        mViewHolderHelper = new ViewHolderHelper(this, itemView);
    }

    public ViewHolderHelper getViewHolderHelper() {
        return mViewHolderHelper;
    }
}
