/*
 * Receives AnswerListAdapter's accept-request events; onSuccess gets the server response string
 * unparsed.
 */
package com.cyrodor.chuangyebao.adapter;

/**
 * 采纳一条回答的过程：开始、服务器的应答原文、失败、没有网络
 */
public interface AnswerActionListener {

    void onDacceptStart();

    void onSuccess(String result);

    void onFailure();

    void onNoNetwork();
}
