/*
 * One blocked user in a list: an id, a name, an avatar and a wapurl link, each a string held with
 * a plain getter and setter and no validation.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 黑名单里的一个用户
 */
public class BlackListInfo {
    private String user_id;
    private String username;
    private String avatar;
    /**
     * The link is stored as given, with no check of scheme or host.
     */
    private String wapurl;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWapurl() {
        return wapurl;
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

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }
}
