// Stands in for the older WeChat SDK (com.tencent.mm.sdk, not served): the base of every request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
