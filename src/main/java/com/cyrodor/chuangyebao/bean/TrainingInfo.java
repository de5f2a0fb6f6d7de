/*
 * Groups the lists that make up the training page: banners, subjects under column, and three
 * SuperInfo lists.
 */
package com.cyrodor.chuangyebao.bean;

import java.util.List;

public class TrainingInfo {
    public List<Banner> banner;
    public List<Subject> column;
    public List<SuperInfo> re_comment; //创业前沿
    public List<SuperInfo> youhui_comment; //每日惠
    public List<SuperInfo> pay_comment; //付费课程
}
