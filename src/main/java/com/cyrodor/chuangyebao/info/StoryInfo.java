/*
 * Holds a story's title, intro, picture and link address as plain strings, each with a getter and
 * setter. Nothing is checked or converted, so empty or null values pass through as set.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 圈子的一个故事
 */
public class StoryInfo {
    private String title;
    private String intro;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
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

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
