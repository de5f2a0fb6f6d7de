/*
 * Describes one video feed item, including optional ad data and playback progress. Owner and
 * counter data arrive as JSON strings. The getters parse them lazily into OwnerInfo and CountInfo
 * and cache the results in private fields.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    public int item_id;//视频ID
    public int uid;//用户id
    public int advertise_id;//广告ID
    public boolean isStart = false;//广告是否开始
    public String owner;//视频所有者信息(JSON)
    public String advertise_info;//广告信息,只有有广告才存在这个对象
    public boolean isCloseAd;//是否点过关闭广告

    public String ali_video_id;//阿里云视频id
    public String title;//标题
    public float play_time;//播放时长
    public String description;//描述
    public String count;//统计信息(JSON)
    public String music;//音乐
    public String hot_title;//热门标题
    public int sort;//排序
    public String topic_info;//话题
    public int play_number;//播放次数
    public int effective_play_number;//有效播放次数
    public String jump_url;//跳转地址
    public boolean is_thumb;//是否点过赞
    public boolean is_uncomment;//是否关闭评论
    public boolean is_follow;//是否已经关注该作者
    public String media_url;//视频地址
    public String cover_url;//封面地址
    public long duration;

    public long currentDuration;//当前播放进度
    public String uuid = null;

    /**
     * These caches are not refreshed if owner or count change after the first getter call.
     */
    private OwnerInfo ownerInfo;
    private CountInfo countInfo;
    public String media_play_info;

    public OwnerInfo getOwnerInfo() {
        // Returns null when owner is empty. A null parse result is not cached, so later calls
        // parse again.
        if (ownerInfo == null && !TextUtils.isEmpty(owner)) {
            ownerInfo = JSON.parseObject(owner, OwnerInfo.class);
        }
        return ownerInfo;
    }

    public CountInfo getCountInfo() {
        if (countInfo == null) {
            if (!TextUtils.isEmpty(count)) {
                countInfo = JSON.parseObject(count, CountInfo.class);
            }
            // Falls back to an all-zero CountInfo so callers never get null and every formatted
            // count reads "0".
            if (countInfo == null) {
                countInfo = new CountInfo();
            }
        }

        return countInfo;
    }

}
