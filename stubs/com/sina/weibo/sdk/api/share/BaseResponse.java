// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): Weibo's answer to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public String transaction;
    public int errCode;
    public String errMsg;
}
