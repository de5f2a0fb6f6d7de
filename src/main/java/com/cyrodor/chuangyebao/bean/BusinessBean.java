/*
 * A serializable public-field project listing: ids, names and int status flags, a nested
 * ProjectIndex and VideoData, follow counts in CountBean, string lists of tags and images, consult
 * entries of the SuperInfo type that NewsAdapter binds, and recommendations. target and pattern
 * are typed Object, so they accept any value.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessBean implements Serializable {

    public int custid;
    public String cust_name;
    public String s_catid;
    public String cate_name;
    public int catid;
    public int projectid;
    public String project_name;
    public String storenum;
    public String storearea;
    public int online;
    public int locked;
    public int mobile_status;
    public int text_status;
    public int video_status;
    public int weight;
    public int sort;
    /**
     * Times here are int, while most other beans in this package that have create_time use long.
     */
    public int create_time;
    public int update_time;
    public String project_title;
    public ProjectIndex video; // 项目
    public VideoData vod; // 视频信息
    public String investment;
    public String introduce;
    public String poster_content;
    public int poster_status;
    public int expired;
    public String tagid;
    public String promotion_tag_id;
    public String logo;
    public String join_way;
    public String market_analysis;
    public int is_pay;
    public int price_level;
    public String url;
    public String district_node;
    public boolean is_authentication;
    public int customer_type;
    public int customer_weight;
    public int areaid;
    public int district_id;
    public int siteid;
    public Object target;
    public Object pattern;

    public CountBean count; // 关注信息
    public List<String> flag; // 项目标签
    public List<String> imgs; // 项目图片
    public List<SuperInfo> consult; // 项目咨询
    public List<RecommendBean> recommend;

    /**
     * Implements Serializable itself, so the count field does not stop the outer bean from
     * serializing; good_rate is a String.
     */
    public static class CountBean implements Serializable {

        public int follow; // 关注量
        public int hits;
        public String good_rate; // 满意度
    }
}
