/*
 * Base response body holding a status code and a message; isCodeSuccess compares code with
 * CODE_SUCCESS, and subclasses such as AbsT inherit that check.
 */
package org.lorsanex.footstone.bean;

import java.io.Serializable;

/**
 * 接口返回数据的基类: code 为状态码, msg 为提示信息
 */
public class Abs implements Serializable {

    /**
     * 请求成功时服务器返回的状态码
     */
    public static final int CODE_SUCCESS = 10000;

    public int code;
    public String msg;

    public String getMsg() {
        return msg;
    }

    public boolean isCodeSuccess() {
        return code == CODE_SUCCESS;
    }
}
