/*
 * Carries a signed-in user's account data, tokens, coin count and unread flags as a mutable bean
 * extending EntityBase. Besides the plain accessors, getUid and getDisplay_name derive their
 * values from user_id and account, so those two fields must be set before either view is read.
 */
package com.cyrodor.chuangyebao.info;

public class UserInfo extends EntityBase {
    /**
     * access_token, expires_in and sso_ssid are kept as plain Strings with no checking or expiry
     * logic here; expires_in is a String, so any arithmetic on it needs parsing by the caller.
     */
    private String access_token;
    private String account;
    private String avatar;
    private String catid;
    private int coin;
    private String expires_in;
    private String intro;
    /**
     * Unlike TopicRememberInfo, is_enterprise is an int here, so the same flag cannot be copied
     * between the two classes without conversion.
     */
    private int is_enterprise;
    private int is_expert;
    /**
     * The four is_new flags and unreadmessage read as 0 until set, and nothing in this class
     * updates them.
     */
    private int is_newanswer;
    private int is_newfollow;
    private int is_newmsg;
    private int is_newpost;
    /**
     * is_tag is a String while the other is_ flags are ints, so it reads as null rather than 0
     * when unset.
     */
    private String is_tag;
    private String level;
    private String phone;
    private String sso_ssid;
    private String title;
    private int unreadmessage;
    private int user_id;

    public String getAccess_token() {
        return this.access_token;
    }

    public String getAccount() {
        return this.account;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getCatid() {
        return this.catid;
    }

    public int getCoin() {
        return this.coin;
    }

    public String getExpires_in() {
        return this.expires_in;
    }

    public String getIntro() {
        return this.intro;
    }

    public int getIs_enterprise() {
        return this.is_enterprise;
    }

    public int getIs_expert() {
        return this.is_expert;
    }

    public int getIs_newanswer() {
        return this.is_newanswer;
    }

    public int getIs_newfollow() {
        return this.is_newfollow;
    }

    public int getIs_newmsg() {
        return this.is_newmsg;
    }

    public int getIs_newpost() {
        return this.is_newpost;
    }

    public String getIs_tag() {
        return this.is_tag;
    }

    public String getLevel() {
        return this.level;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getSso_ssid() {
        return this.sso_ssid;
    }

    public String getTitle() {
        return this.title;
    }

    public int getUnreadmessage() {
        return this.unreadmessage;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_enterprise(int is_enterprise) {
        this.is_enterprise = is_enterprise;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public void setIs_newanswer(int is_newanswer) {
        this.is_newanswer = is_newanswer;
    }

    public void setIs_newfollow(int is_newfollow) {
        this.is_newfollow = is_newfollow;
    }

    public void setIs_newmsg(int is_newmsg) {
        this.is_newmsg = is_newmsg;
    }

    public void setIs_newpost(int is_newpost) {
        this.is_newpost = is_newpost;
    }

    public void setIs_tag(String is_tag) {
        this.is_tag = is_tag;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSso_ssid(String sso_ssid) {
        this.sso_ssid = sso_ssid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnreadmessage(int unreadmessage) {
        this.unreadmessage = unreadmessage;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * 旧接口要的 uid，即 user_id
     */
    public String getUid() {
        // String.valueOf on an int never gives null: a user_id of 1024 gives "1024", and an unset
        // id gives "0".
        return String.valueOf(user_id);
    }

    /**
     * 显示的名字，即账号
     */
    public String getDisplay_name() {
        // Returns account unchanged, so it is null whenever account was never set, and any
        // setAccount call also changes the display name.
        return account;
    }
}
