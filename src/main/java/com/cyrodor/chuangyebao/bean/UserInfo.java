/*
 * Holds a user's tokens and basic profile, mapped to the UserInfo table through footstone db
 * annotations with uid as primary key. Token fields sit beside profile fields, so one stored row
 * covers both. Helper methods give display values: a name with two fallbacks, the avatar_l image
 * and a role code. UserIndex extends this class with home-page fields.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import java.io.Serializable;

import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("UserInfo")
public class UserInfo implements Serializable {
    @PrimaryKey(AssignType.BY_MYSELF)
    @org.lorsanex.footstone.db.annotation.Column("uid")
    public String uid;
    @org.lorsanex.footstone.db.annotation.Column("token")
    public String token; /*身份信息*/
    @org.lorsanex.footstone.db.annotation.Column("refresh_token")
    public String refresh_token;
    /**
     * expires_time and expires_in are both ints and are only stored here; nothing in this class
     * checks them.
     */
    @org.lorsanex.footstone.db.annotation.Column("expires_time")
    public int expires_time;
    @org.lorsanex.footstone.db.annotation.Column("expires_in")
    public int expires_in;
    @org.lorsanex.footstone.db.annotation.Column("access_token")
    public String access_token;

    @org.lorsanex.footstone.db.annotation.Column("nickname")
    public String nickname; /*基本信息*/
    @org.lorsanex.footstone.db.annotation.Column("username")
    public String username;
    @org.lorsanex.footstone.db.annotation.Column("brief_intro")
    public String brief_intro;
    @org.lorsanex.footstone.db.annotation.Column("user_role")
    public String user_role;
    @org.lorsanex.footstone.db.annotation.Column("email")
    public String email;
    @org.lorsanex.footstone.db.annotation.Column("mobile")
    public String mobile;
    @org.lorsanex.footstone.db.annotation.Column("avatar_s")
    public String avatar_s;
    @org.lorsanex.footstone.db.annotation.Column("avatar_hd")
    public String avatar_hd;
    @org.lorsanex.footstone.db.annotation.Column("avatar_l")
    public String avatar_l;
    @org.lorsanex.footstone.db.annotation.Column("bg_img")
    public String bg_img;
    @org.lorsanex.footstone.db.annotation.Column("realname_verify")
    public int realname_verify;
    @org.lorsanex.footstone.db.annotation.Column("mobile_verify")
    public int mobile_verify;
    @org.lorsanex.footstone.db.annotation.Column("email_verify")
    public int email_verify;
    @org.lorsanex.footstone.db.annotation.Column("user_type")
    public int user_type;

    @org.lorsanex.footstone.db.annotation.Column("token_sig")
    public String token_sig;

    /**
     * Picks nickname first, then username, and treats a null or empty value as missing. With
     * nickname empty and username set, username is returned.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else if (!TextUtils.isEmpty(username)) {
            return username;
        }

        // This fixed placeholder is returned only when both names are missing, so the result is
        // never null or empty.
        return "示例资讯";
    }

    /**
     * Returns the avatar_l field; avatar_s and avatar_hd are not consulted.
     */
    public String getShowAvatar() {
        return avatar_l;
    }

    /**
     * Same mapping as in User: the role text goes through FeedItemBinder.parseLabelType.
     */
    public int getUserRole() {
        return FeedItemBinder.parseLabelType(user_role);
    }
}
