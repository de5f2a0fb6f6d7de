/*
 * Manages WebView cookies for one URL and domain through the process-wide CookieManager. setCookie
 * writes a name=value pair and flushes it to storage; removeCookie makes a cookie expire. A static
 * helper replaces session cookies, with the write ordered after the clear.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

/**
 * 网页的 cookie：读、写、删某个网址的 cookie，写完同步给 WebView
 */
public class CookieUtil {
    private final String url;
    private final String domain;

    /**
     * @param url    cookie 所属的网址
     * @param domain 写入的 cookie 的域
     */
    public CookieUtil(Context context, String url, String domain) {
        this.url = url;
        this.domain = domain;
        // Creating any instance switches cookie acceptance on for the whole app.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** 这个网址的全部 cookie，形如 a=1; b=2；没有时为 null */
    public String getCookie(Context context) {
        return CookieManager.getInstance().getCookie(url);
    }

    public void setCookie(Context context, String name, String value) {
        // A null value is written as an empty one: name "sid" with value null gives "sid=" plus
        // the domain and path attributes.
        CookieManager.getInstance().setCookie(url, name + "=" + (value == null ? "" : value) + "; domain=" + domain + "; path=/");
        syncCookie(context);
    }

    /** 让 cookie 立即过期 */
    public void removeCookie(Context context, String name) {
        // The cookie is expired twice, with and without the domain attribute, so it is cleared
        // whichever way it was stored.
        CookieManager.getInstance().setCookie(url, name + "=; domain=" + domain + "; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT");
        CookieManager.getInstance().setCookie(url, name + "=; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT");
    }

    /**
     * 清掉会话 cookie 后写入 cookie：21 起清除是异步的，写入放在清完之后，免得刚写的也被清掉
     */
    public static void replaceSessionCookies(final String url, final String cookie) {
        final CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            // The callback runs only once removal has finished, so the clear cannot wipe the new
            // cookie; flush then persists it.
            cookieManager.removeSessionCookies(removed -> {
                cookieManager.setCookie(url, cookie);
                cookieManager.flush();
            });
        } else {
            // Below API 21 removal is synchronous, so the write can follow it directly.
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, cookie);
        }
    }

    public void syncCookie(Context context) {
        // flush pushes cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }
}
