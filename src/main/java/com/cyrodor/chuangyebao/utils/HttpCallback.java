/*
 * Adds no behaviour to ResultCallback; both constructors pass through, one carrying an extra data
 * value.
 */
package com.cyrodor.chuangyebao.utils;

/**
 * 请求回调，同 {@link ResultCallback}：结果交给 onSuccess，data 带着发起时的附加值
 */
public abstract class HttpCallback<T> extends ResultCallback<T> {

    public HttpCallback() {
        super();
    }

    public HttpCallback(Object data) {
        super(data);
    }
}
