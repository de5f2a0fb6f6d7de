/*
 * Holds one consult record as public fields, plus two methods that prepare it for display.
 * setItemType picks a layout code from the audio and picture fields. setTopic puts the topic tag
 * at the start of the title and records it as a rich-text entry at position 0. Both methods write
 * state that is read later, so they should run after the fields are filled; a second setTopic call
 * finds the tag entry at position 0 and adds nothing.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public class ConsultBean extends MultiItemEntity implements Serializable {

    public ContentBean content;
    public int item_style;

    public static class ContentBean extends MultiItemEntity implements Serializable {
        public int item_id;
        public int topic_id;
        public String mobi_url;
        public String title;
        public List<String> flag;
        public String item_type;
        public String projectid;
        public String audio;
        public String audioLength;
        public long create_time;
        public OwnerBean owner;
        public List<String> pic;
        public CountBeanX count;

        /**
         * 根据音频和图片数量确定条目类型
         */
        public void setItemType() {
            // Audio wins over pictures, so a record with audio and three pictures gets 203.
            // Without audio, one picture gives 201, two or more give 202, and a null or empty list
            // gives 200.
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

        public int uid;
        public int progress;
        public int max;

        public String topic_name;
        /**
         * Null until setTopic creates it; the shift in setTopic treats each position as an offset
         * into title.
         */
        public List<QARichInfo> richInfoList;

        public void setTopic() {
            // Does nothing unless topic_id is positive and topic_name is non-empty. title must be
            // non-null, since startsWith is called on it.
            if (topic_id > 0 && topic_name != null && topic_name.length() > 0) {
                boolean needNotify = true;
                boolean titlePrefixed = false;
                String name = "#" + topic_name + "#";
                // Topic "ab" gives the tag "#ab#". If the title already begins with it, the title
                // is left as is, and only the rich entry may still need adding.
                if (title.startsWith(name)) {
                    //如果富文本列表存在，且要添加的话题在头部，则不再添加
                    if (null != richInfoList && richInfoList.size() > 0) {
                        // Entries are keyed by position, skipping null entries and empty names; a
                        // later entry at the same position replaces an earlier one.
                        HashMap<Integer, QARichInfo> map = new HashMap<>();
                        for (int i = 0; i < richInfoList.size(); i++) {
                            QARichInfo richInfo = richInfoList.get(i);
                            if (richInfo != null
                                    && !TextUtils.isEmpty(richInfo.richName)) {
                                map.put(richInfo.position, richInfo);
                            }
                        }
                        if (map.containsKey(0)) {//如果有话题，且在内容头部，则不添加
                            // Only an entry at position 0 whose text equals the tag counts as
                            // already present.
                            if (map.get(0).richName.equals(name)) {
                                needNotify = false;
                            }
                        }
                    }
                } else {//将话题添加到内容头部，使标题前移
                    String _title = name + this.title;
                    this.title = _title;
                    titlePrefixed = true;
                }
                if (needNotify) {
                    QARichInfo richInfo = new QARichInfo();
                    richInfo.uid = topic_id;
                    richInfo.richName = name;
                    richInfo.position = 0;
                    // A new list needs no shift, since it has no entries to move.
                    if (richInfoList == null) {
                        richInfoList = new ArrayList<>();
                    } else if (titlePrefixed) {
                        // When the tag was prepended to the title, existing entries move right by
                        // the tag length. Topic "ab" gives "#ab#"
                        // (length 4), so an entry at 10 moves to 14. The shift runs before the new
                        // entry is added, so the new entry stays at 0.
                        for (QARichInfo info : richInfoList) {
                            info.position += name.length();
                        }
                    }
                    richInfoList.add(richInfo);
                }
            }
        }

        public static class OwnerBean implements Serializable {
            public int uid;
            public int user_type;
            public String name;
            public String nickname;
            public String brief_intro;
            public String avatar_s;
            public String avatar_l;
            public String avatar_hd;
            public int fans_num;
            public UserRoleBean user_role;

            public static class UserRoleBean implements Serializable {

                public String _$1;

                public String get_$1() {
                    return _$1;
                }

                public void set_$1(String _$1) {
                    this._$1 = _$1;
                }
            }
        }

        public static class CountBeanX implements Serializable {
            /**
             * wd_answer : 0
             * hits : 1
             */

            public int wd_answer;
            public int hits;
        }
    }
}
