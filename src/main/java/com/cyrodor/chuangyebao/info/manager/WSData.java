/*
 * Generic response envelope with an error code, a message and a typed payload. errcode and errmsg
 * have no setters, so they come from the two-argument constructor or from parsers that write
 * fields directly.
 */
package com.cyrodor.chuangyebao.info.manager;

/**
 * 旧接口的应答：errcode（0 为成功）、errmsg 和数据 data
 */
public class WSData<T> {
    private int errcode;
    private String errmsg;
    private T data;

    public WSData() {
    }

    public WSData(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
