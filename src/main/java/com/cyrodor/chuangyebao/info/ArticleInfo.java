/*
 * One article in a listing: a title, a time string and a wapurl link, each a plain string with a
 * getter and setter and no format checks.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 市场分析下的一篇文章
 */
public class ArticleInfo {
    private String title;
    private String time;
    private String wapurl;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }
}
