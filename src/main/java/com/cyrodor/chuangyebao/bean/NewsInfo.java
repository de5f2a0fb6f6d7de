/*
 * Stores one feed item as a database row in which the nested data (owner, project, count,
 * thumbnails and recommend) is kept as JSON text. Each getter parses its text lazily with fastjson
 * into a companion field and returns that cached object on later calls. Null, empty or
 * whitespace-only text yields null and caches nothing. The mutators changeFollow, addHits,
 * changeThumbUP and changeComment first go through the getter, change the cached object, then
 * write it back to the text field so that a later save stores the new values. Once an object is
 * cached, the text field is not read again.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("NewsInfo")
public class NewsInfo extends MultiItemEntity implements Serializable {

    @Column("item_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int item_id;
    @Column("uid")
    public int uid;
    @Column("projectid")
    public int projectid;
    @Column("pri_article_id")
    public int pri_article_id;
    /**
     * Owner JSON text; getNewsOwner parses it and changeFollow rewrites it.
     */
    @Column("owner")
    public String owner;
    @Column("project")
    public String project;

    @Column("projectName")
    public String projectName;
    @Column("custid")
    public int custid;
    @Column("item_type")
    public String item_type;
    @Column("category_id")
    public int category_id;

    @Column("publish_time")
    public long publish_time;
    @Column("source")
    public String source;
    @Column("writer")
    public String writer;
    @Column("thumbnail")
    public String thumbnail;
    @Column("thumbnails")
    public String thumbnails;
    /**
     * Cache filled by getThumbnailList from thumbnails on first access.
     */
    public List<String> thumbnailList;
    @Column("title")
    public String title;
    @Column("description")
    public String description;
    @Column("content")
    public String content;
    @Column("tag")
    public String tag;
    @Column("is_link")
    public boolean is_link;
    @Column("is_ad")
    public boolean is_ad;
    @Column("url")
    public String url;
    @Column("keywords")
    public String keywords;
    @Column("flag")
    public String flag;
    @Column("recommend")
    public String recommend;
    public List<NewsRecommend> newsRecommendList;

    @Column("mobi_url")
    public String mobi_url;
    @Column("web_url")
    public String web_url;

    /**
     * JSON text of a NewsCount; the counter methods below read it and rewrite it.
     */
    @Column("count")
    public String count;
    /**
     * Cache filled by getNewsCount; once it is set, count is not parsed again.
     */
    public NewsCount newsCount;
    // 标记是否点赞
    @Column("is_thumb")
    public boolean is_thumb;
    @Column("is_favorite")
    public boolean is_favorite;

    @Column("ui_type")
    public int ui_type;

    public int is_anonymous;// 是否匿名

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Cache filled by getNewsOwner from the owner text.
     */
    public NewsOwner newsOwner;

    public NewsProject newsProject;

    /**
     * Both checks are needed. TextUtils.isEmpty catches null and empty text, while trim() catches
     * whitespace-only text such as three spaces, which would otherwise reach the parser.
     */
    public NewsCount getNewsCount() {
        if (newsCount == null) {
            if (TextUtils.isEmpty(count) || count.trim().length() == 0) {
                return null;
            }

            newsCount = JSON.parseObject(count, NewsCount.class);
        }
        return newsCount;
    }

    /**
     * Returns the parsed owner, or null when the owner text is blank; later calls reuse newsOwner.
     */
    public NewsOwner getNewsOwner() {
        if (newsOwner == null) {
            if (TextUtils.isEmpty(owner) || owner.trim().length() == 0) {
                return null;
            }

            newsOwner = JSON.parseObject(owner, NewsOwner.class);
        }
        return newsOwner;
    }

    /**
     * Parses thumbnails as a JSON array of strings; for example, ["a.jpg","b.jpg"] becomes a
     * two-element list.
     */
    public List<String> getThumbnailList() {
        if (thumbnailList == null) {
            if (TextUtils.isEmpty(thumbnails) || thumbnails.trim().length() == 0) {
                return null;
            }

            thumbnailList = JSON.parseArray(thumbnails, String.class);
        }
        return thumbnailList;
    }
    /**
     * Reads recommend as an array of NewsRecommend and caches it in newsRecommendList.
     */
    public List<NewsRecommend> getRecommendList() {
        if (newsRecommendList == null) {
            if (TextUtils.isEmpty(recommend) || recommend.trim().length() == 0) {
                return null;
            }

            newsRecommendList = JSON.parseArray(recommend, NewsRecommend.class);
        }
        return newsRecommendList;
    }

    /**
     * Same lazy pattern, parsing the project text into a NewsProject cached in newsProject.
     */
    public NewsProject getNewsProject() {
        if (newsProject == null) {
            if (TextUtils.isEmpty(project) || project.trim().length() == 0) {
                return null;
            }
            newsProject = JSON.parseObject(project, NewsProject.class);
        }
        return newsProject;
    }

    /**
     * Calls getNewsOwner first so that newsOwner is filled before the direct field read; returns
     * false when there is no owner.
     */
    public boolean getFollow() {
        if (getNewsOwner() != null) {
            return newsOwner.is_follow;
        }
        return false;
    }

    /**
     * Writing owner back keeps the stored JSON in step with the cached object; without it, a later
     * save would keep the old follow state. The method returns the new value, or false when no
     * owner exists, so an unfollow returns false in both cases.
     */
    public boolean changeFollow(boolean is_follow) {
        if (getNewsOwner() != null) {
            newsOwner.is_follow = is_follow;
            owner = JSON.toJSONString(newsOwner);
            return newsOwner.is_follow;
        }
        return false;
    }

    /**
     * When there is no count data, the fallback 0阅读 matches what getHitsString gives for zero.
     */
    public String getHits() {
        if (getNewsCount() != null) {
            return newsCount.getHitsString();
        }
        return "0阅读";
    }
    /**
     * Returns the new hit count (for example, 41 becomes 42) and rewrites count. When count is
     * blank, it returns 0 and changes nothing.
     */
    public int addHits() {
        if (getNewsCount() != null) {
            newsCount.hits ++;
            count = JSON.toJSONString(newsCount);
            return newsCount.hits;
        }
        return 0;
    }

    public int getThumbUP() {
        if (getNewsCount() != null) {
            return newsCount.thumb_up;
        }
        return 0;
    }
    /**
     * When add is true, thumb_up goes up by one; when false, it goes down by one. The result is
     * serialized back into count. A return of 0 can mean either that there is no count data or
     * that the count is zero.
     */
    public int changeThumbUP(boolean add) {
        if (getNewsCount() != null) {
            if(add) {
                newsCount.thumb_up ++;
            } else {
                newsCount.thumb_up --;
            }
            count = JSON.toJSONString(newsCount);
            return newsCount.thumb_up;
        }
        return 0;
    }

    public int getComment() {
        if (getNewsCount() != null) {
            return newsCount.comment;
        }
        return 0;
    }
    /**
     * Same pattern for the comment counter: adjust it, serialize it back into count, and return
     * the new value, or 0 when count is blank.
     */
    public int changeComment(boolean add) {
        if (getNewsCount() != null) {
            if(add) {
                newsCount.comment ++;
            } else {
                newsCount.comment --;
            }
            count = JSON.toJSONString(newsCount);
            return newsCount.comment;
        }
        return 0;
    }
}
