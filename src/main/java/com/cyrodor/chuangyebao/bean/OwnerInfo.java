/*
 * Carries a content owner's profile, which VideoInfo.getOwnerInfo parses from JSON, and supplies
 * display helpers for the name, avatar and follower count.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class OwnerInfo implements Serializable {

    public int uid;
    public String username;
    public String nickname;
    public String brief_intro;
    public String avatar_hd;
    public String avatar_s;
    public String avatar_l;
    public int follow_total;
    public int is_follow;
    public int user_type;

    /**
     * Prefers nickname, then username, and returns an empty string rather than null when both are
     * null or empty.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(nickname))
            return nickname;
        if (!TextUtils.isEmpty(username))
            return username;
        return "";
    }

    public String getShowAvatar() {
        return avatar_l;
    }

    public String getFormatFollowTotal() {
        return String.valueOf(follow_total);
    }

}
