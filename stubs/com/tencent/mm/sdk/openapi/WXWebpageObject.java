// Stands in for the older WeChat SDK (com.tencent.mm.sdk, not served): a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
