/*
 * Holds a label's two int resource ids, a title and a target string. The three constructors fill
 * different subsets of these, and the setters can change any field later.
 */
package com.cyrodor.chuangyebao.info;

/**
 * @Description 首页标签信息
 */
public class HomeLableInfo {
    private String title;
    private String target;
    /**
     * Both ids are ints that default to 0, so a label built without clickResId returns 0 from
     * getClickResId.
     */
    private int resId, clickResId;

    /**
     * Leaves target null.
     */
    public HomeLableInfo(int resId, int clickResId, String title) {
        this.resId = resId;
        this.clickResId = clickResId;
        this.title = title;
    }

    /**
     * Leaves clickResId at 0 and target null.
     */
    public HomeLableInfo(int resId, String title) {
        this.resId = resId;
        this.title = title;
    }

    /**
     * Sets target but leaves clickResId at 0.
     */
    public HomeLableInfo(int resId, String title, String target) {
        this.resId = resId;
        this.title = title;
        this.target = target;
    }

    public int getClickResId() {
        return clickResId;
    }

    public int getResId() {
        return resId;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public void setClickResId(int clickResId) {
        this.clickResId = clickResId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
