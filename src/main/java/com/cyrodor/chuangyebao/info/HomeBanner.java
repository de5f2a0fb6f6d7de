/*
 * One home-page carousel slide: a title, an image address in pic and a target url, each a string
 * with no checks.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 首页的轮播图
 */
public class HomeBanner {
    private String title;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
