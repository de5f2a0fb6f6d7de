/*
 * Adds no fields or behaviour; it finds the same controls as RowHolder.
 */
package com.cyrodor.chuangyebao.adapter.holder;

import android.view.View;

/**
 * 帖子详情下一条评论的控件
 */
public class CommentViewHolder extends RowHolder {

    public CommentViewHolder(View row) {
        super(row);
    }
}
