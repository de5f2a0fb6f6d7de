/*
 * Serializable recommended-project record extending BusinessBean, with every field public. It
 * holds company and brand names, keywords, target group, business pattern, descriptions, area and
 * category names, contact numbers, an image directory, store count, founding time and a poster
 * image. uid is the submitter's id, and online is a String here rather than an int as in
 * ProjectInfo.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class RecommendBean extends BusinessBean implements Serializable {

    /**
     * 公司名称
     */
    public String title;
    /**
     * 关键字
     */
    public String keywords;
    /**
     * 适合人群
     */
    public String target;
    /**
     * 经营模式
     */
    public String pattern;
    /**
     * 项目简介
     */
    public String description;
    /**
     * 行业地区
     */
    public String area;
    /**
     * 行业分类
     */
    public String a_name;
    /**
     * 品牌分类
     */
    public String cat_name;
    /**
     * 品牌名称
     */
    public String brand_name;
    /**
     * 加盟联系电话
     */
    public String service_call;
    /**
     * 项目介绍多图
     */
    public String projectdir;
    /**
     * 项目提交者
     */
    public int uid;
    /**
     * 品牌地址
     */
    public String study_area;
    /**
     * 加盟电话
     */
    public String online;
    /**
     * 门店数量
     */
    public String storenum;
    /**
     * 品牌简介
     */
    public String summary;
    /**
     * 成立时间
     */
    public String foundtime;
    /**
     * 海报图
     */
    public String poster_dir;
}
