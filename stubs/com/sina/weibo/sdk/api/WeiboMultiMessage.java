// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): the parts of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
