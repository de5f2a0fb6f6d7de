/*
 * Holds the body of a post detail page: author data, title, content, time, a picture array,
 * counts, this user's agree and collect flags, the review state, a rejection reason and a share
 * link. Counts and flags are ints that read 0 until set, while the state stays a string, so any
 * check against it compares text.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 帖子详情的正文；state 为 1 通过、0 审核中、-1 未通过（reason 是原因）
 */
public class CardDetailTopInfo {
    /**
     * The post's id, which is 0 when unset.
     */
    private int arc_id;
    private String user_id;
    private String username;
    private String avatar;
    private String level;
    private String user_home;
    private String title;
    private String content;
    private String time;
    /**
     * The getter and setter pass the same array reference, so changing its elements changes this
     * object; it is null when no pictures were set.
     */
    private String[] pics;
    /**
     * These counts are ints, unlike the string counts on list items, so an absent count reads as
     * 0.
     */
    private int agree_num;
    private int answer_num;
    /**
     * is_agree and is_collect are ints whose default 0 reads the same as off.
     */
    private int is_agree;
    private int is_collect;
    /**
     * Because this is a string, a test needs "-1".equals(state) rather than a numeric compare; a
     * null state matches none of 1, 0 or -1.
     */
    private String state;
    private String reason;
    /**
     * The share link is stored as given, with no checks.
     */
    private String share_url;

    public int getArc_id() {
        return arc_id;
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

    public String getUser_home() {
        return user_home;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String[] getPics() {
        return pics;
    }

    public int getAgree_num() {
        return agree_num;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public int getIs_agree() {
        return is_agree;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public String getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setArc_id(int arc_id) {
        this.arc_id = arc_id;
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

    public void setUser_home(String user_home) {
        this.user_home = user_home;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public void setAgree_num(int agree_num) {
        this.agree_num = agree_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public void setIs_agree(int is_agree) {
        this.is_agree = is_agree;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
