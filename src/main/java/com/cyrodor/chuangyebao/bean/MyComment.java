/*
 * Represents one entry in a user's own comment list, which is either a comment or a reply.
 * getTypeInt classifies the entry, and getCommentData picks the object to display; for replies, it
 * first copies the topic and thumb state onto the nested comment. Topic.getType maps the commented
 * content to a small integer code.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class MyComment implements Serializable {
    public int id;
    public String type;
    public String content;
    public int thumb_count;
    public boolean is_thumb;
    public int date_time;
    public int topic_id;
    public String topic_type;

    public static class Topic implements Serializable {
        public int topic_id;
        public String topic_type; // article, video, audio or special
        public java.lang.String uid;
        public String title;
        public String url;
        public int category_id;
        public String pic;

        /**
         * Returns 0 for article, 3 for audio and 4 for special. A video gives 2 when category_id
         * is 2 and 1 otherwise. Any other topic_type, including null, gives -1.
         */
        public int getType() {
            int type = -1;
            if ("article".equals(topic_type)) {
                type = 0;
            } else if ("video".equals(topic_type)) {
                if (category_id == 2) {
                    type = 2;
                } else {
                    type = 1; //video other
                }
            } else if ("audio".equals(topic_type)) {
                type = 3;
            } else if ("special".equals(topic_type)) {
                type = 4;
            }
            return type;
        }
    }

    public Topic topic;
    public MyComment comment;

    /**
     * Any type other than comment or comment_reply, null included, gives -1.
     */
    public int getTypeInt() {
        int type = -1;
        if ("comment".equals(this.type)) {
            type = 0;
        } else if ("comment_reply".equals(this.type)) {
            type = 1;
        }
        return type;
    }

    /**
     * For a reply, the outer thumb and topic fields are written into the nested comment object
     * itself, so that shared instance is changed. The method returns null for unknown types or
     * when the nested comment is missing.
     */
    public MyComment getCommentData() {
        MyComment c = null;
        if (getTypeInt() == 0) {
            c = this;
        } else if (getTypeInt() == 1) {
            c = comment;
            if (c != null) {
                c.is_thumb = is_thumb;
                c.thumb_count = thumb_count;
                c.topic = topic;
                c.topic_id = topic_id;
                c.topic_type = topic_type;
            }
        }
        return c;
    }

    /**
     * A null input gives null. Integer.parseInt throws NumberFormatException when uid is not
     * numeric text.
     */
    public static NewsOwner convertUserInfoToNewsOwner(UserInfo owner) {
        NewsOwner no = null;
        if (owner != null) {
            no = new NewsOwner();
            no.uid = Integer.parseInt(owner.uid);
            no.nickname = owner.nickname;
            no.name = owner.username;
            no.avatar_s = owner.avatar_s;
            no.avatar_l = owner.avatar_l;
            no.avatar_hd = owner.avatar_hd;
            no.brief_intro = owner.brief_intro;
            no.user_role = owner.user_role;
            no.user_type = owner.user_type;
        }
        return no;
    }

}
