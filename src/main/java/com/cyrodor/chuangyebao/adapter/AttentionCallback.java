/*
 * Follow events; onAttentionStart and onSuccess both receive the target user id as a String.
 */
package com.cyrodor.chuangyebao.adapter;

/**
 * 列表里点“关注”的过程：开始、成功（关注的用户 id）、失败、没有网络
 */
public interface AttentionCallback {

    void onAttentionStart(String toUserId);

    void onSuccess(String toUserId);

    void onFailure();

    void onNoNetwork();
}
