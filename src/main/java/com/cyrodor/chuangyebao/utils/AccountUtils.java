/*
 * Reads the stored Weibo OAuth2 access token for a context by delegating to WeiboTokenStore.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权，同 {@link WeiboTokenStore}
 */
public class AccountUtils {
    public static Oauth2AccessToken readAccessToken(Context context) {
        return WeiboTokenStore.loadAccessToken(context);
    }
}
