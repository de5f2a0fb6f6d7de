/*
 * Builds statistics payloads for app info, page views, searches, pushes, shares, video plays,
 * clicks and errors. Each report method fills a LinkedHashMap, adds local_time in milliseconds
 * where the caller does not supply it, and hands the map to postStat with its own .gif endpoint
 * and an empty StringCallback. postStat converts the map into HttpParams with string values.
 */
package com.cyrodor.chuangyebao.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lorsanex.footstone.App;
import org.lorsanex.footstone.http.callback.StringCallback;
import org.lorsanex.footstone.http.model.HttpParams;
import org.lorsanex.footstone.http.model.Response;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.MD5Utils;
import org.lorsanex.footstone.utils.SharedUtils;

@SuppressWarnings("ALL")
public class StatReporter {

    /**
     * 统计接口
     */
    public static <T> void postStat(String url, HashMap<String, Object> map, StringCallback callback) {
        HttpParams params = new HttpParams();
        // A null or empty map yields empty params.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Entries with a null key or value are dropped, so a null adTag or typeId simply
                // leaves that key out.
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    // Each value becomes its toString form. For example, is_start 1 becomes "1"
                    // and a millisecond time becomes its decimal digits.
                    params.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
    }

    /**
     * 用户App基础信息
     */
    public static void reportAppInfo() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("app_version", ApkUtils.getVersionName());
        map.put("system", "Android");
        map.put("model", ApkUtils.getPhoneModel());
        // The channel is read through ApkUtils under the UMENG_CHANNEL meta-data key.
        map.put("channel", ApkUtils.getMetaData(App.app(), "UMENG_CHANNEL").toString());
        // The time is in milliseconds since the epoch, as in each report that sets its own
        // local_time.
        map.put("local_time", System.currentTimeMillis());
        postStat("http://stats.example:20080/base.gif", map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * 用户页面统计
     *
     * @param pageName  页面名称
     * @param adTag     广告标识
     * @param type      类型
     * @param typeId    类型ID
     * @param startTime 开始时间
     * @param localTime 本地时间
     */
    public static void reportPageView(String pageName, String adTag, int type, Object typeId, long startTime, long localTime) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The phone number is read through SharedUtils under the /user/sso/bind key, and is empty
        // when none is stored.
        map.put("tel", SharedUtils.getString("/user/sso/bind", ""));
        // The page name is sent as its MD5 hash, so equal names always give the same page_id.
        map.put("page_id", MD5Utils.md5(pageName));
        map.put("ad_tag", adTag);
        map.put("type", type);
        map.put("type_id", typeId);
        // Both times come from the caller, unlike in the other reports.
        map.put("start_time", startTime);
        map.put("local_time", localTime);
        map.put("system", "Android");
        postStat("http://stats.example:20080/page.gif", map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * 用户搜索任务
     */
    public static void reportSearch(String searchWord, boolean isStart) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("search_word", searchWord);
        // The boolean is sent as 1 or 0.
        map.put("is_start", isStart ? 1 : 0);
        map.put("local_time", System.currentTimeMillis());
        postStat("http://stats.example:20080/search.gif", map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * 用户推送任务
     */
    public static void reportPush(String type, String typeId) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("type_id", typeId);
        map.put("local_time", System.currentTimeMillis());
        postStat("http://stats.example:20080/push.gif", map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * 用户分享任务
     */
    public static void reportShare(int channel, int type, String typeId) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // channel and type are integer codes passed through as the caller gives them.
        map.put("channel", channel);
        map.put("type", type);
        map.put("type_id", typeId);
        map.put("local_time", System.currentTimeMillis());
        postStat("http://stats.example:20080/share.gif", map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * 视频播放
     */
    public static void reportVideo(int videoId, boolean isDetail) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("video_id", videoId);
        // isDetail is sent as 1 or 0 under the key is_details.
        map.put("is_details", isDetail ? 1 : 0);
        map.put("local_time", System.currentTimeMillis());
        postStat("http://stats.example:20080/video.gif", map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * 点击统计
     */
    public static void reportClick(int type) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("local_time", System.currentTimeMillis());
        postStat("http://stats.example:20080/click.gif", map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * 错误信息
     */
    public static void reportError(String message) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The message is sent as given. A null message drops the error_message key in postStat.
        map.put("error_message", message);
        map.put("local_time", System.currentTimeMillis());
        postStat("http://stats.example:20080/error.gif", map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

}
