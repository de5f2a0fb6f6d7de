package com.cyrodor.chuangyebao.adapter;

/**
 * 评论列表里关注评论者的过程
 */
public interface CommentActionListener extends AttentionCallback {
}
