/*
 * Adds no fields or behaviour; it finds the same controls as RowHolder.
 */
package com.cyrodor.chuangyebao.adapter.holder;

import android.view.View;

/**
 * 帖子列表（我的帖子、收藏的帖子）一行的控件
 */
public class PostViewHolder extends RowHolder {

    public PostViewHolder(View row) {
        super(row);
    }
}
