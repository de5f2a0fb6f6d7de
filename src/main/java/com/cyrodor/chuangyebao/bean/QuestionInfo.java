/*
 * Question row in the QuestionInfo table, keyed by a caller-assigned item_id, with owner,
 * counters, pictures and rich spans stored as JSON text columns. Lazy getters parse each text once
 * into a cached object: newsOwner, newsCount, picList and qrRichInfoList. The change methods
 * update the cached object and write it back as JSON. On its first parse, getQARichInfoList also
 * applies the topic tag to the title and spans in the same way as Question.setTopic.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("QuestionInfo")
public class QuestionInfo extends MultiItemEntity implements Serializable {

    /**
     * ui_type is a stored column, separate from the inherited itemType that setItemType sets.
     */
    @Column("ui_type")
    public int ui_type;

    @Column("item_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int item_id;
    @Column("item_type")
    public String item_type;
    @Column("uid")
    public int uid;
    public int is_anonymous;
    //包含用户信息
    /**
     * @see #getNewsOwner()
     */
    @Column("owner")
    public String owner;
    /**
     * Parsed cache of owner; it stays null until getNewsOwner runs and is not cleared when owner
     * is reassigned directly.
     */
    public NewsOwner newsOwner;
    @Column("title")
    public String title;
    @Column("pic")
    public String pic;
    public List<String> picList;
    @Column("web_url")
    public String web_url;
    //地址
    @Column("mobi_url")
    public String mobi_url;
    /**
     * @see #getNewsCount()
     */
    @Column("count")
    public String count;
    public NewsCount newsCount;
    @Column("answer")
    public String answer;
    @Column("flag")
    public String flag;
    @Column("publish_time")
    public long publish_time;
    @Column("create_time")
    public long create_time;
    @Column("category_id")
    public String category_id;
    @Column("category_name")
    public String category_name;
    //收藏处理
    public boolean is_favorite;
    //点赞处理
    public boolean is_thumb;
    @Column(value = "audio")
    public String audio;
    @Column(value = "audioLength")
    public String audioLength;
    public String text;
    public int progress;
    public int max;
    public boolean isPlaying;
    @Column("projectid")
    public int projectid;

    @Column("topic_id")
    public long topic_id;
    @Column("topic_name")
    public String topic_name;
    /**
     * JSON array text of spans. The topic span that getQARichInfoList adds goes only into
     * qrRichInfoList and is never written back here.
     */
    @Column("richInfoList")
    public String richInfoList;
    public List<QARichInfo> qrRichInfoList;


    /**
     * Parses count only while nothing is cached. A null, empty or whitespace-only count returns
     * null and caches nothing, so a later call tries again.
     */
    public NewsCount getNewsCount() {
        if (null == newsCount) {
            if (!TextUtils.isEmpty(count) && count.trim().length() != 0) {
                newsCount = JSON.parseObject(count, NewsCount.class);
            } else {
                return null;
            }
        }

        return newsCount;
    }

    /**
     * Same lazy parse for the owner JSON; blank text returns null without caching.
     */
    public NewsOwner getNewsOwner() {
        if (null == newsOwner) {
            if (!TextUtils.isEmpty(owner) && owner.trim().length() != 0) {
                newsOwner = JSON.parseObject(owner, NewsOwner.class);
            } else {
                return null;
            }
        }
        return newsOwner;
    }

    /**
     * Parsing and topic handling happen only on the first call with non-blank text. Blank text, or
     * text that trims to the word null, returns null.
     */
    public List<QARichInfo> getQARichInfoList() {
        if (qrRichInfoList == null) {
            if (!TextUtils.isEmpty(richInfoList) && richInfoList.trim().length() != 0 && !richInfoList.trim().equals("null")) {
                // Unparsable text leaves an empty list instead of throwing, so the topic span can
                // still be added below.
                try {
                    qrRichInfoList = JSON.parseArray(richInfoList, QARichInfo.class);
                } catch (Exception e) {
                    qrRichInfoList = new ArrayList<>();
                }

                // With a positive topic_id and a non-empty topic_name, the title gets the #name#
                // prefix unless it already starts with it. A span is added unless a named span
                // with exactly that text sits at position 0.
                if (topic_id > 0 && !TextUtils.isEmpty(topic_name) && topic_name.length() > 0) {
                    String topic_tip = "#" + topic_name + "#";
                    boolean isFirstRichTopicTip = true;
                    boolean isTitlePrefixed = false;
                    // A null title does not count as starting with the tag, so it becomes the tag
                    // alone.
                    if (title != null && title.startsWith(topic_tip)) {
                        if (qrRichInfoList != null && qrRichInfoList.size() > 0) {
                            HashMap<Integer, QARichInfo> hashMap = new HashMap<>();
                            QARichInfo richInfo;
                            for (int i = 0; i < qrRichInfoList.size(); i++) {
                                richInfo = qrRichInfoList.get(i);
                                if (richInfo != null && (!TextUtils.isEmpty(richInfo.richName))) {
                                    hashMap.put(richInfo.position, richInfo);
                                }
                            }
                            if (hashMap.containsKey(0)) {
                                QARichInfo firstRichInfo = hashMap.get(0);
                                if (firstRichInfo.richName.equals(topic_tip)) {
                                    isFirstRichTopicTip = false;
                                }
                            }
                        }
                    } else {
                        // Example: topic "abc" gives tag "#abc#" of length 5, so title "go"
                        // becomes "#abc#go" and an existing span at 1 moves to 6.
                        this.title = topic_tip + (title == null ? "" : title);
                        isTitlePrefixed = true;
                    }

                    if (isFirstRichTopicTip) {
                        QARichInfo richInfo = new QARichInfo();
                        richInfo.uid = (int) topic_id;
                        richInfo.richName = topic_tip;
                        richInfo.position = 0;
                        // Handles a null result from parseArray; there are then no offsets to
                        // shift.
                        if (qrRichInfoList == null) {
                            qrRichInfoList = new ArrayList<>();
                        } else if (isTitlePrefixed && qrRichInfoList.size() > 0) {
                            for (QARichInfo richInfoItem : qrRichInfoList) {
                                // Null entries are skipped while shifting, whereas
                                // Question.setTopic shifts every entry.
                                if (richInfoItem != null)
                                    richInfoItem.position += topic_tip.length();
                            }
                        }

                        qrRichInfoList.add(richInfo);
                    }
                }

            } else {
                return null;
            }
        }
        return qrRichInfoList;
    }

    /**
     * Parses pic once as a JSON array of strings. Blank text returns null without caching, so
     * callers must handle null.
     */
    public List<String> getPicList() {
        if (picList == null) {
            if (!TextUtils.isEmpty(pic) && pic.trim().length() != 0) {
                picList = JSON.parseArray(pic, String.class);
            } else {
                return null;
            }
        }

        return picList;
    }

    /**
     * False when no owner can be parsed; otherwise the cached owner's is_follow flag.
     */
    public boolean getFollow() {
        return getNewsOwner() != null && newsOwner.is_follow;
    }

    /**
     * Sets is_follow on the cached owner and writes it back into the owner column. Returns the new
     * flag, or false when there is no owner.
     */
    public boolean changeFollow(boolean isFollow) {
        if (getNewsOwner() != null) {
            newsOwner.is_follow = isFollow;
            this.owner = JSON.toJSONString(newsOwner);
        } else {
            return false;
        }
        return newsOwner.is_follow;
    }

    /**
     * Formatting is left to NewsCount.getHitsString; without counters a fixed zero label is
     * returned.
     */
    public String getHits() {
        if (getNewsCount() != null) {
            return newsCount.getHitsString();
        }
        return "0阅读";
    }

    /**
     * Increments hits and reserializes count; for example, hits 9 becomes 10 and count then holds
     * 10. Returns 0 when there are no counters.
     */
    public int addHits() {
        if (getNewsCount() != null) {
            newsCount.hits += 1;
            count = JSON.toJSONString(newsCount);
        } else {
            return 0;
        }
        return newsCount.hits;
    }

    public String getAnswerCount() {
        if (getNewsCount() != null) {
            return newsCount.getAnswerString();
        }
        return "0回答";
    }

    /**
     * Same increment and write-back for wd_answer, which getAnswerCount formats through
     * getAnswerString.
     */
    public int addAnswer() {
        if (getNewsCount() != null) {
            newsCount.wd_answer += 1;
            count = JSON.toJSONString(newsCount);
        } else {
            return 0;
        }
        return newsCount.wd_answer;
    }

    public int getThumbUP() {
        if (getNewsCount() != null) {
            return newsCount.thumb_up;
        }
        return 0;
    }

    /**
     * Adds or removes one thumb-up, reserializes count and returns the new total. Without counters
     * nothing changes and 0 is returned.
     */
    public int changeThumbUP(boolean add) {
        if (getNewsCount() != null) {
            if (add)
                newsCount.thumb_up += 1;
            else
                newsCount.thumb_up -= 1;
            count = JSON.toJSONString(newsCount);
        } else {
            return 0;
        }
        return newsCount.thumb_up;
    }

    public int getComment() {
        if (getNewsCount() != null) {
            return newsCount.comment;
        }
        return 0;
    }

    /**
     * Same one-step change and write-back for comment; returns 0 without counters.
     */
    public int changeComment(boolean add) {
        if (getNewsCount() != null) {
            if (add) {
                newsCount.comment += 1;
            } else {
                newsCount.comment -= 1;
            }
            count = JSON.toJSONString(newsCount);
        } else {
            return 0;
        }
        return newsCount.comment;
    }

    public int getFavorite() {
        if (getNewsCount() != null) {
            return newsCount.favorite;
        }
        return 0;
    }

    public int changeFavorite(boolean add) {
        if (getNewsCount() != null) {
            if (add)
                newsCount.favorite += 1;
            else
                newsCount.favorite -= 1;
            count = JSON.toJSONString(newsCount);
        } else {
            return 0;
        }
        return newsCount.favorite;
    }

    /**
     * Same layout rule as Question.setItemType, but pictures come from the parsed pic JSON: audio
     * gives 203, one picture 201, several 202, otherwise 200. As a side effect it parses and
     * caches picList.
     */
    public void setItemType() {
        if (!TextUtils.isEmpty(audio)) {
            itemType = 203;
        } else if (getPicList() != null && getPicList().size() > 0) {
            if (getPicList().size() == 1) {
                itemType = 201;
            } else {
                itemType = 202;
            }
        } else {
            itemType = 200;
        }
    }
}
