package com.cyrodor.chuangyebao.info;

/**
 * 一位专家
 */
public class ExpertInfo {
    private String user_id;
    private String wapurl;

    public String getUser_id() {
        return user_id;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }
}
