/*
 * Request entry points for content lists and video publishing. Each forwards its arguments
 * unchanged to ApiClient along with the caller's ResultCallback, which receives the typed result.
 */
package com.cyrodor.chuangyebao.utils;

import com.cyrodor.chuangyebao.bean.SuperInfo;

import java.util.List;

/**
 * 视频发布和内容列表的请求，经 {@link ApiClient} 发到同一个服务器
 */
public class HttpUtils {

    public static void getContentList(String columnType, String uid, String keyword, int page, String flag,
                                      String type, String categoryId, String tagId, ResultCallback<List<SuperInfo>> callback) {
        ApiClient.getContentList(columnType, uid, keyword, page, flag, type, categoryId, tagId, callback);
    }

    /** 腾讯云上传视频用的签名 */
    public static void getUploadSignature(ResultCallback<String> callback) {
        ApiClient.getUploadSignature(callback);
    }

    public static void publishVideo(String title, String mediaId, String mediaUrl, int mediaLength, ResultCallback<Object> callback) {
        // Publishing maps to ApiClient.saveVideo, with the media length passed as given.
        ApiClient.saveVideo(title, mediaId, mediaUrl, mediaLength, callback);
    }

    public static void editVideo(String id, String title, ResultCallback<Object> callback) {
        // Editing sends only the video id and its new title.
        ApiClient.editVideo(id, title, callback);
    }
}
