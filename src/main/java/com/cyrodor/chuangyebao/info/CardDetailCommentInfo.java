/*
 * Holds one comment under a post detail: the comment's int id, the author's id, name, avatar and
 * level, the text, the time and a state string.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 帖子详情下的一条评论
 */
public class CardDetailCommentInfo {
    /**
     * An int id, so it defaults to 0 when the response leaves it out.
     */
    private int comment_id;
    private String user_id;
    private String username;
    private String avatar;
    /**
     * The level is a string here, as it is in the post body type, not a number.
     */
    private String level;
    private String content;
    private String time;
    /**
     * Free text; its values are not listed here, unlike the post body's state, whose values its
     * own class comment gives.
     */
    private String state;

    public int getComment_id() {
        return comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setState(String state) {
        this.state = state;
    }
}
