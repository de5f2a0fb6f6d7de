/*
 * One expert entry: a user id, a name, an avatar, an intro, a wapurl link and an int follow flag.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 一位专家：头像、名字、简介、个人主页，is_follow 为 1 已关注
 */
public class ExpertInfo {
    private String user_id;
    private String username;
    private String avatar;
    private String intro;
    private String wapurl;
    /**
     * An int, so an absent value reads 0, the same as not followed; nothing here toggles it, so a
     * local follow change must go through setIs_follow.
     */
    private int is_follow;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public String getWapurl() {
        return wapurl;
    }

    public int getIs_follow() {
        return is_follow;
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

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
