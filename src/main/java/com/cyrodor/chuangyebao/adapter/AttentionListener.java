package com.cyrodor.chuangyebao.adapter;

/**
 * 专家列表里点“关注”的过程
 */
public interface AttentionListener extends AttentionCallback {
}
