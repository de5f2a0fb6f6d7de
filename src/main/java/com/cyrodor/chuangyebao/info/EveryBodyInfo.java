/*
 * One post in a discussion list: id, title, author name and avatar, time and answer count, all
 * stored as strings.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 大家说的一篇帖子
 */
public class EveryBodyInfo {
    /**
     * Unlike BBSArticleInfo and CardDetailTopInfo, the id here is a string, so passing it to code
     * that takes an int needs parsing.
     */
    private String article_id;
    private String title;
    private String username;
    private String avatar;
    private String time;
    /**
     * The answer count is text and is null when unset, not 0.
     */
    private String answer_num;

    public String getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTime() {
        return time;
    }

    public String getAnswer_num() {
        return answer_num;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }
}
