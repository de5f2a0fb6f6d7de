/*
 * A ResultCallback subtype with the same two constructors; the optional data object is passed
 * straight to super.
 */
package com.cyrodor.chuangyebao.common;

import com.cyrodor.chuangyebao.utils.ResultCallback;

/**
 * ApiClient 请求的回调：结果解析成 T 交给 onSuccess，data 带着发起时的附加值
 */
public abstract class ApiCallback<T> extends ResultCallback<T> {

    public ApiCallback() {
        super();
    }

    public ApiCallback(Object data) {
        super(data);
    }
}
