/*
 * A serializable record whose public fields are filled in directly; date stays null until
 * getDateOrTime formats create_time into it.
 */
package com.cyrodor.chuangyebao.bean;

import com.cyrodor.chuangyebao.utils.DateUtils;

import java.io.Serializable;

/**
 * 我的文章或视频（稿件）：status 为审核状态，money 为稿费
 */
public class MyArticleBean implements Serializable {
    public int id;
    public String title;
    public String content;
    public String media_url;
    public int status;
    public double money;
    public long create_time;
    public String date;

    /** 由 create_time 填好 date */
    public void getDateOrTime() {
        // Call this before getDate, which only returns the stored field; DateUtils decides the
        // text format.
        date = DateUtils.formatDateTime(create_time);
    }

    public String getDate() {
        return date;
    }
}
