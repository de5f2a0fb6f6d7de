/*
 * Holds one user entry: int user_id, re_user_id and is_follow, plus strings for username, intro,
 * wapurl, avatar and is_read. All of them are set only through setters.
 */
package com.cyrodor.chuangyebao.info;

/**
 * @Description 通讯
 */
public class MyConnectionsInfo {
    /**
     * An unset id reads as 0, which cannot be told apart from a real 0.
     */
    private int user_id;
    private String username;
    private String intro;
    private String wapurl;//个人主页url
    private String avatar;
    /**
     * is_read is text while is_follow is an int, so compare is_read as a string and is_follow as a
     * number.
     */
    private String is_read;

    private int is_follow;

    private int re_user_id;

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getIs_read() {
        return is_read;
    }

    public int getRe_user_id() {
        return re_user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setRe_user_id(int re_user_id) {
        this.re_user_id = re_user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }
}
