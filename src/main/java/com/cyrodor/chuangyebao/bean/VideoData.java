/*
 * Persisted record of one video or news item, stored in the VideoInfo table through the footstone
 * db annotations and keyed by item_id. Nested JSON is kept as text in count, owner and recommend.
 * The getters parse that text with fastjson on first use and cache the result in newsCount,
 * newsOwner and videoRecommendList. Each change method first calls the matching getter so the
 * cache exists, then edits the cached object and writes it back as JSON into its text field, so
 * the stored column stays in step with the object.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("VideoInfo")
public class VideoData implements Serializable {
    @Column("item_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int item_id;// id;
    @Column("project_id")
    public int project_id;// id;
    @Column("video_id")
    public int video_id;// id;

    @Column("title")
    public String title;// 标题
    @Column("category_id")
    public int category_id;// 分类id
    @Column("uid")
    public int uid;// 用户id
    @Column("info")
    public String info;// 视频信息
    @Column("logo")
    public String logo;// 视频图片地址
    @Column("keywords")
    public String keywords;// 推荐关键词
    @Column("description")
    public String description;// 描述
    @Column("url")
    public String url;// 视频路径
    @Column("publish_time")
    public long publish_time;// 发布时间
    @Column("type")
    public int type;// 类型 0无 1视频 2音频 3图文
    @Column("size")
    public int size;// 视频大小
    @Column("length")
    public int length;// 视频时长
    /**
     * JSON text behind getNewsCount; the change methods rewrite it after each edit.
     */
    @Column("count")
    public String count;// 媒体统计（播放次数，评论次数。。)
    /**
     * JSON array text; getRecommendList parses each element into a VideoData.
     */
    @Column("recommend")
    public String recommend;// 推荐视频列表
    @Column("item_type")
    public String item_type;// 新闻类型(hot=热点 vedio=视频 graph=图文 topic=专题 ad=广告 recommend=推荐）
    @Column("is_favorite")
    public boolean is_favorite;//是否收藏
    @Column("is_thumb")
    public boolean is_thumb;//是否点赞
    @Column("web_url")
    public String web_url;// www微信要显示的地址
    /**
     * JSON text behind getNewsOwner; changeFollow rewrites it.
     */
    @Column("owner")
    public String owner;//媒体信息
    @Column("mobi_url")
    public String mobi_url;//移动端h5地址
    @Column("media_url")
    public String media_url;// 视频播放地址
    @Column("media_play_info")
    public String media_play_info;// 多清晰度播放信息
    @Column("flag")
    public String flag;
    @Column("speechmaker")
    public String speechmaker;//演讲者
    public String tagids;

    public String media_logo; //网站其他页面需要使用不同大小的大图
    public int currentPosition;

    public int is_pay;//是否支付 0=无支付 1=已支付
    public double original_price;//原价 单位元
    public double discounts_price;//折扣价 单位元
    public int paid;//已支付人数
    public int start_time;
    public int end_time;

    /**
     * Caches that stay null until a getter sees non-blank text; once filled they are not parsed
     * again, so assigning count, owner or recommend directly afterwards leaves them as they were.
     */
    public NewsCount newsCount;
    public NewsOwner newsOwner;
    public List<VideoData> videoRecommendList;


    /**
     * Returns the cache if set; null, empty or whitespace-only count gives null without caching,
     * so a later call tries again, e.g. "  " trims to length 0 and returns null.
     */
    public NewsCount getNewsCount() {
        if (newsCount == null) {
            if (TextUtils.isEmpty(count) ||
                    count.trim().length() == 0) {
                return null;
            }
            newsCount = JSON.parseObject(count, NewsCount.class);
            return newsCount;
        }
        return newsCount;
    }

    /**
     * Same lazy parse and cache as getNewsCount, applied to owner.
     */
    public NewsOwner getNewsOwner() {
        if (newsOwner == null) {
            if (TextUtils.isEmpty(owner) ||
                    owner.trim().length() == 0) {
                return null;
            }
            newsOwner = JSON.parseObject(owner, NewsOwner.class);
            return newsOwner;
        }
        return newsOwner;
    }

    /**
     * Parses recommend as an array; each resulting VideoData has its own lazy caches.
     */
    public List<VideoData> getRecommendList() {
        if (videoRecommendList == null) {
            if (TextUtils.isEmpty(recommend) ||
                    recommend.trim().length() == 0) {
                return null;
            }
            videoRecommendList = JSON.parseArray(recommend, VideoData.class);
            return videoRecommendList;
        }
        return videoRecommendList;
    }

    /**
     * The getNewsOwner call is needed to fill newsOwner before the field is read directly.
     */
    public boolean getFollow() {
        if (getNewsOwner() != null) {
            return newsOwner.is_follow;
        } else {
            return false;
        }
    }

    /**
     * Returns the new flag after writing it into owner's JSON, or false with nothing stored when
     * there is no owner data.
     */
    public boolean changeFollow(boolean isFollow) {
        if (getNewsOwner() != null) {
            newsOwner.is_follow = isFollow;
            owner = JSON.toJSONString(newsOwner);
            return newsOwner.is_follow;
        } else {
            return false;
        }
    }

    /**
     * The fallback text is used when count is blank.
     */
    public String getHits() {
        if (getNewsCount() != null) {
            return newsCount.getHitsString();
        } else {
            return "0阅读";
        }
    }

    /**
     * Returns the new count, e.g. hits 5 becomes 6 and count is rewritten; 0 means no count data
     * existed and nothing changed.
     */
    public int addHits() {
        if (getNewsCount() != null) {
            newsCount.hits++;
            count = JSON.toJSONString(newsCount);
            return newsCount.hits;
        } else {
            return 0;
        }
    }

    public int getThumbUP() {
        if (getNewsCount() != null) {
            return newsCount.thumb_up;
        } else {
            return 0;
        }
    }

    /**
     * true adds one and false subtracts one with no lower bound, so 0 goes to -1; the result is
     * the new value, or 0 when there is no count data.
     */
    public int changeThumbUP(boolean add) {
        if (getNewsCount() != null) {
            if (add) {
                newsCount.thumb_up++;
            } else {
                newsCount.thumb_up--;
            }
            count = JSON.toJSONString(newsCount);
            return newsCount.thumb_up;
        } else {

            return 0;
        }
    }


    public int getComment() {
        if (getNewsCount() != null) {
            return newsCount.comment;
        } else {
            return 0;
        }
    }

    /**
     * Same add-or-subtract and rewrite as changeThumbUP, applied to comment.
     */
    public int changeComment(boolean add) {
        if (getNewsCount() != null) {
            if (add) {
                newsCount.comment++;
            } else {
                newsCount.comment--;
            }
            count = JSON.toJSONString(newsCount);
            return newsCount.comment;
        } else {
            return 0;
        }
    }

    public int getFavorite() {
        if (getNewsCount() != null) {
            return newsCount.favorite;
        } else {
            return 0;
        }
    }

    /**
     * Same add-or-subtract and rewrite as changeThumbUP, applied to favorite.
     */
    public int changeFavorite(boolean add) {
        if (getNewsCount() != null) {
            if (add) {
                newsCount.favorite++;
            } else {
                newsCount.favorite--;
            }
            count = JSON.toJSONString(newsCount);
            return newsCount.favorite;
        } else {
            return 0;
        }
    }

    public String getPlayTimesTotal() {
        if (getNewsCount() != null) {
            return newsCount.getPlayTimesTotalString();
        } else {
            return "0播放";
        }
    }

    /**
     * Unlike addHits it returns the formatted text, not the number.
     */
    public String addPlayTimesTotal() {
        if (getNewsCount() != null) {
            newsCount.play_times_total++;
            count = JSON.toJSONString(newsCount);
            return newsCount.getPlayTimesTotalString();
        } else {
            return "0播放";
        }
    }
}
