/*
 * Holds one item of a forum list, which is either a normal post or a promotion. A post uses
 * article_id, the title, the author fields, time, picture and counts. A promotion is flagged by
 * is_promote and reads its own promote_* id, picture, time, title and link instead. Flags are ints
 * that default to 0 when unset, while counts stay strings, so the two kinds of field are tested
 * differently.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 论坛的一篇帖子，或一条推广（is_promote 为 1 时用 promote_* 字段）
 */
public class BBSArticleInfo {
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private int article_id;
    private String title;
    private String user_id;
    private String username;
    private String avatar;
    private String home_url;
    private String time;
    /**
     * Kept apart from is_pic; nothing here keeps the picture address and that flag consistent.
     */
    private String pic;
    /**
     * Both counts are strings, unlike the int counts on the post detail type, so they need parsing
     * before any arithmetic.
     */
    private String agree_num;
    private String answer_num;
    /**
     * The is_* flags are ints, not booleans; 0 is both the default and the off value, so an item
     * with no flag data reads as all flags off.
     */
    private int is_art;
    private int is_company;
    private int is_enterprise;
    private int is_pic;
    private int is_promote;
    /**
     * The promotion id is an int held apart from article_id, so the two ids never share one field.
     */
    private int promote_id;
    private String promote_pic;
    private String promote_time;
    private String promote_title;
    /**
     * Only a promotion carries a link field here; a normal post has article_id and home_url
     * instead.
     */
    private String promote_url;

    public int getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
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

    public String getHome_url() {
        return home_url;
    }

    public String getTime() {
        return time;
    }

    public String getPic() {
        return pic;
    }

    public String getAgree_num() {
        return agree_num;
    }

    public String getAnswer_num() {
        return answer_num;
    }

    public int getIs_art() {
        return is_art;
    }

    public int getIs_company() {
        return is_company;
    }

    public int getIs_enterprise() {
        return is_enterprise;
    }

    public int getIs_pic() {
        return is_pic;
    }

    public int getIs_promote() {
        return is_promote;
    }

    public int getPromote_id() {
        return promote_id;
    }

    public String getPromote_pic() {
        return promote_pic;
    }

    public String getPromote_time() {
        return promote_time;
    }

    public String getPromote_title() {
        return promote_title;
    }

    public String getPromote_url() {
        return promote_url;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setAgree_num(String agree_num) {
        this.agree_num = agree_num;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }

    public void setIs_art(int is_art) {
        this.is_art = is_art;
    }

    public void setIs_company(int is_company) {
        this.is_company = is_company;
    }

    public void setIs_enterprise(int is_enterprise) {
        this.is_enterprise = is_enterprise;
    }

    public void setIs_pic(int is_pic) {
        this.is_pic = is_pic;
    }

    public void setIs_promote(int is_promote) {
        this.is_promote = is_promote;
    }

    public void setPromote_id(int promote_id) {
        this.promote_id = promote_id;
    }

    public void setPromote_pic(String promote_pic) {
        this.promote_pic = promote_pic;
    }

    public void setPromote_time(String promote_time) {
        this.promote_time = promote_time;
    }

    public void setPromote_title(String promote_title) {
        this.promote_title = promote_title;
    }

    public void setPromote_url(String promote_url) {
        this.promote_url = promote_url;
    }
}
