/*
 * Holds one user's profile fields as a plain mutable bean, with a getter and setter for each field
 * and no other logic, so every value is whatever was last set.
 */
package com.cyrodor.chuangyebao.info;

public class TopicRememberInfo {
    private String avatar;
    private String home_url;
    private String intro;
    /**
     * is_enterprise is a String while is_expert and is_follow are ints, so code reading these
     * flags must compare them differently; if never set, the String reads as null and the ints as
     * 0.
     */
    private String is_enterprise;
    private int is_expert;
    private int is_follow;
    private String level;
    /**
     * user_id reads as 0 until set, so this class alone cannot tell an unset id from an id of 0.
     */
    private int user_id;
    private String username;

    public String getAvatar() {
        return avatar;
    }

    public String getHome_url() {
        return home_url;
    }

    public String getIntro() {
        return intro;
    }

    public String getIs_enterprise() {
        return is_enterprise;
    }

    public int getIs_expert() {
        return is_expert;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getLevel() {
        return level;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public void setHome_url(final String home_url) {
        this.home_url = home_url;
    }

    public void setIntro(final String intro) {
        this.intro = intro;
    }

    public void setIs_enterprise(final String is_enterprise) {
        this.is_enterprise = is_enterprise;
    }

    public void setIs_expert(final int is_expert) {
        this.is_expert = is_expert;
    }

    public void setIs_follow(final int is_follow) {
        this.is_follow = is_follow;
    }

    public void setLevel(final String level) {
        this.level = level;
    }

    public void setUser_id(final int user_id) {
        this.user_id = user_id;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

}
