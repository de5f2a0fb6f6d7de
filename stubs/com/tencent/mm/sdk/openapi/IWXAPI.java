// Stands in for the older WeChat SDK (com.tencent.mm.sdk, not served): the API to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
