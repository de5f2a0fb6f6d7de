/*
 * Holds a splash ad's title, type and url as strings. LinkPageCallback reads it from the data
 * field of a WSData response and stores it on the splash activity.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 启动页的广告
 */
public class SplashInfo {
    private String title;
    private String type;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
