/*
 * Extends UserInfo with what a user's home page shows: follow and fan counts, follow state, a
 * project flag and id, contact channels, area text, organisation urls and a topic link.
 */
package com.cyrodor.chuangyebao.bean;

/**
 * 用户首页实体bean
 */
public class UserIndex extends UserInfo {

    public int follow_num;//关注数量
    public boolean is_follow;//是否被关注

    public boolean is_project; //创业者小项目

    public String contact;
    public int project_id;
    public String weixin;
    public String msn;
    public String qq;
    public String mobile_no;
    public String area; //地区信息
    public int fans_num;
    public String web_url;//投资人机构url【网站地址】；
    public String service_url;//创业服务机构url【服务机构网址】；

    public int topic_id;
    public String title;
}
