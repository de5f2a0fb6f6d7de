/*
 * Holds a topic's title, intro text and picture address as plain strings, with one getter and
 * setter per field and no checks.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 专题列表页头部的专题
 */
public class SpecialTopicsInfo {
    private String title;
    private String intro;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
