/*
 * Holds one notification as plain public fields. Inner classes describe its text with rich spans,
 * the comment involved and the related topic, and NewsOwner describes the owner. The inner classes
 * are non-static, so each instance is tied to an enclosing NotificationInfo.
 */
package com.cyrodor.chuangyebao.bean;

import java.util.List;

public class NotificationInfo {

    public int to_id;
    public String content_type;
    public KeyInfo content;
    public String create_time;
    public CommentInfo comment;
    public int status;
    public TopicInfo topic;
    public NewsOwner owner;

    public class KeyInfo {
        public String content;
        public List<QARichInfo> richInfoList;
    }

    public class CommentInfo {
        public String comment;
        public String nickname;
        public int uid;
    }

    public class TopicInfo {
        public String title;
        public String topic_type;
        public int topic_id;
        public int uid;
        public String pic;
        public String url;
    }

}
