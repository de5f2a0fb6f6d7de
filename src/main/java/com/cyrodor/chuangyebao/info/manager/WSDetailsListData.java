/*
 * Groups the parts of one detail result: an article of type CardDetailTopInfo, a list of
 * CardDetailCommentInfo comments and a CardDetailTopicInfo topic, each set and read on its own.
 */
package com.cyrodor.chuangyebao.info.manager;

import com.cyrodor.chuangyebao.info.CardDetailCommentInfo;
import com.cyrodor.chuangyebao.info.CardDetailTopInfo;
import com.cyrodor.chuangyebao.info.CardDetailTopicInfo;

import java.util.List;

public class WSDetailsListData {
    private CardDetailTopInfo article;
    /**
     * comment stays null until setComment is called, so an instance with no comments set returns
     * null rather than an empty list.
     */
    private List<CardDetailCommentInfo> comment;
    private CardDetailTopicInfo topic;

    public CardDetailTopInfo getArticle() {
        return article;
    }

    public List<CardDetailCommentInfo> getComment() {
        return comment;
    }

    public CardDetailTopicInfo getTopic() {
        return topic;
    }

    public void setArticle(CardDetailTopInfo article) {
        this.article = article;
    }

    public void setComment(List<CardDetailCommentInfo> comment) {
        this.comment = comment;
    }

    public void setTopic(CardDetailTopicInfo topic) {
        this.topic = topic;
    }
}
