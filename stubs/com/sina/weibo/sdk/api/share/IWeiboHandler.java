// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): who receives Weibo's answer to a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
