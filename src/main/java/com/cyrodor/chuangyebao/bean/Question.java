/*
 * In-memory question used as a multi-type list item, with its spans, pictures, counters and owner
 * held as parsed objects. setItemType picks the list layout from audio and picture count. setTopic
 * rewrites the title and spans, so it should run after title, topic and richInfoList are filled
 * in. getUserRole converts the user_role text to a label type through FeedItemBinder.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.db.annotation.Column;

public class Question extends MultiItemEntity implements Serializable {

    public int question_id;
    public String item_type;
    public int item_id;
    public String title;
    public String text;
    public String url;
    public int category_id;
    public int sec_category_id;
    public String sec_category_name;
    public List<QARichInfo> richInfoList;
    public int uid;
    public String category_name;
    public int answer_num;
    public int is_anonymous;
    /**
     * 是否已加关注
     */
    public boolean is_favorite;
    /**
     * 是否已点赞 true 为 已点
     */
    public boolean is_thumb;
    public List<String> pic;
    public NewsCount count;
    public User consult;
    public NewsOwner owner;
    public long create_time;
    public long publish_time;
    public String user_role;
    public String display_name;
    /**
     * 语音路径
     */
    public String audio;
    /**
     * 语音长度
     */
    public String audioLength;
    public int progress;
    public int max;
    public boolean isPlaying;
    public int project_id;
    public NewsProject project;
    @Column("is_verify")
    public int is_verify;
    @Column("reason")
    public String reason;
    @Column("user_id")
    public int user_id;
    public int collectCount;

    public boolean isCollect;

    /**
     * 是否我的
     */
    public boolean isMine;

    public boolean isConcern;

    public String categoryName;

    public int isRecommend;

    public long topic_id;
    public String topic_name;

    /**
     * Audio takes priority: with audio set the type is 203 whatever pic holds. Otherwise one
     * picture gives 201, two or more give 202, and a null or empty pic gives 200.
     */
    public void setItemType() {
        if (!TextUtils.isEmpty(audio)) {
            itemType = 203;
        } else if (pic != null && pic.size() > 0) {
            if (pic.size() == 1) {
                itemType = 201;
            } else {
                itemType = 202;
            }
        } else {
            itemType = 200;
        }
    }

    // Prefixes the title with #topic# and records it as a rich span at position 0
    public void setTopic() {
        // Without a positive topic_id and a non-empty topic_name, title and spans stay unchanged.
        if (topic_id > 0 && !TextUtils.isEmpty(topic_name) && topic_name.length() > 0) {
            String topic_tip = "#" + topic_name + "#";
            // A second call after a run changes nothing, because the title already starts with the
            // tag and a span with that text sits at position 0.
            boolean isFirstRichTopicTip = true;
            boolean isTitlePrefixed = false;
            if (title.startsWith(topic_tip)) {
                if (richInfoList != null && richInfoList.size() > 0) {
                    // Only named spans are indexed by position; when several share a position, the
                    // last one in the list wins the lookup.
                    HashMap<Integer, QARichInfo> hashMap = new HashMap<>();
                    QARichInfo richInfo;
                    for (int i = 0; i < richInfoList.size(); i++) {
                        richInfo = richInfoList.get(i);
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
                this.title = topic_tip + title;
                isTitlePrefixed = true;
            }

            // Also reached when the title already held the tag but no matching span exists at
            // position 0; positions are then left unshifted.
            if (isFirstRichTopicTip) {
                QARichInfo richInfo = new QARichInfo();
                richInfo.uid = (int) topic_id;
                richInfo.richName = topic_tip;
                richInfo.position = 0;
                if (richInfoList == null) {
                    richInfoList = new ArrayList<>();
                } else if (isTitlePrefixed) {
                    // When the title was prefixed, existing offsets move right by the tip length. Example: topic "AB" gives
                    // "#AB#", so a span at 3 moves to 7.
                    for (QARichInfo richInfoItem : richInfoList) {
                        richInfoItem.position += topic_tip.length();
                    }
                }
                richInfoList.add(richInfo);
            }
        }
    }

    public String getShowName() {
        if (!TextUtils.isEmpty(display_name))
            return display_name;
        return "";
    }

    public int getUserRole() {
        return FeedItemBinder.parseLabelType(user_role);
    }
}
