/*
 * Rebuilds a Weibo OAuth2 token from the SharedPreferences file com_weibo_sdk_android.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {
    public static Oauth2AccessToken loadAccessToken(Context context) {
        // Only a null context returns null; missing keys give empty strings and a 0 expiry, so a
        // token object is returned even when nothing was stored.
        if(null == context){
            return null;
        }

        Oauth2AccessToken accessToken = null;
        SharedPreferences preferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        String uid = preferences.getString("uid", "");
        String token = preferences.getString("access_token", "");
        String refreshToken = preferences.getString("refresh_token", "");
        long expiresTime = preferences.getLong("expires_in", 0);

        accessToken = new Oauth2AccessToken();
        accessToken.setUid(uid);
        accessToken.setToken(token);
        accessToken.setRefreshToken(refreshToken);
        accessToken.setExpiresTime(expiresTime);

        return accessToken;
    }
}
