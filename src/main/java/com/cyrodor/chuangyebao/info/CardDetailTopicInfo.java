/*
 * The topic a post belongs to: an int id that reads 0 when unset, and a title string.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 帖子所属的话题
 */
public class CardDetailTopicInfo {
    private int topic_id;
    private String title;

    public int getTopic_id() {
        return topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
