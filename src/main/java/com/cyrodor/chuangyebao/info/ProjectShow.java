/*
 * One project showcase entry: a title, description text and a url, each a plain string with a
 * getter and setter and no format checks.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 项目展示的一项
 */
public class ProjectShow {
    private String title;
    private String description;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
