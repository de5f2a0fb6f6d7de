/*
 * Wraps three GET requests for online customer service: polling for a visitor, listing service
 * staff by group, and leaving a message when no one is online. Each builds its query in HttpParams
 * and goes through getText. getText tags the request with its URL and hands the response body, or
 * the error message, to the caller's ResultCallback.
 */
package com.cyrodor.chuangyebao.utils;

import org.lorsanex.footstone.http.OkGo;
import org.lorsanex.footstone.http.callback.StringCallback;
import org.lorsanex.footstone.http.model.HttpParams;
import org.lorsanex.footstone.http.model.Response;

/**
 * 在线客服（畅谈通）：在线客服的轮询、客服名单和客服不在线时的留言
 */
public class ChatApi {
    private static final String CHAT_HOST = "https://im.chat.example";
    private static final String GUESTBOOK_URL = "https://leads.venture.example/showcn/guestbook/addguest.do";

    /**
     * 查询在线客服，params 是 base64 的请求体；回调得到原样的应答文字
     */
    public static void pollVisitor(String params, ResultCallback<String> callback) {
        HttpParams httpParams = new HttpParams();
        // The encoded request body goes unchanged under the single parameter "d".
        httpParams.put("d", params);
        getText(CHAT_HOST + "/visitor/poll.do", httpParams, callback);
    }

    /**
     * 客服名单：按分组列出客服，回调得到 json 文字
     */
    public static void getServiceList(int itemId, int groupId, ResultCallback<String> callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("itemid", itemId);
        httpParams.put("g", groupId);
        getText(CHAT_HOST + "/kf/list.do", httpParams, callback);
    }

    /**
     * 客服不在线时留言；应答 json 的 status 为 "200" 时收下，yztype 为 1 时还要用 filecode 验证手机
     */
    public static void submitLeave(int companyId, int siteId, String kfName, int pageId, String referer, int sourceType,
                                   String contacts, String mobile, String content, ResultCallback<String> callback) {
        HttpParams params = new HttpParams();
        params.put("username", contacts);
        params.put("mobile", mobile);
        params.put("contents", content);
        params.put("itemid", companyId);
        params.put("siteid", siteId);
        params.put("itemname", kfName);
        params.put("newsid", pageId);
        // A null referer is sent as an empty value rather than left out.
        params.put("gb_referer", referer == null ? "" : referer);
        params.put("typeid", sourceType);
        // Asks the guestbook endpoint for a JSON reply; reading status and yztype is left to the
        // callback.
        params.put("retype", "json");
        getText(GUESTBOOK_URL, params, callback);
    }

    private static void getText(String url, HttpParams params, final ResultCallback<String> callback) {
        // Using the URL as the tag gives every call to the same endpoint one shared tag.
        OkGo.<String>get(url).tag(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // Runs the base error handling first, then passes only the response message on, so
                // the callback gets no body on failure.
                super.onError(response);
                callback.onError(response.message());
            }
        });
    }
}
