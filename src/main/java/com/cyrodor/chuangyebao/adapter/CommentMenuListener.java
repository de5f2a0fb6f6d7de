/*
 * Receives the clicked row's CommentViewHolder together with the CardDetailCommentInfo it shows.
 */
package com.cyrodor.chuangyebao.adapter;

import com.cyrodor.chuangyebao.adapter.holder.CommentViewHolder;
import com.cyrodor.chuangyebao.info.CardDetailCommentInfo;

/**
 * 点了一条评论的“更多”
 */
public interface CommentMenuListener {

    void menuMore(CommentViewHolder holder, CardDetailCommentInfo info);
}
