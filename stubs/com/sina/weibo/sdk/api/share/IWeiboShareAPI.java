// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): the API to the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                        String token, WeiboAuthListener listener);
}
