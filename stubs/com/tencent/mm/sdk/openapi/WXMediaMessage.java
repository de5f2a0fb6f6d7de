// Stands in for the older WeChat SDK (com.tencent.mm.sdk, not served): a message to share.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
