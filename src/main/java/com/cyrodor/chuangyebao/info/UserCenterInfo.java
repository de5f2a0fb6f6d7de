/*
 * Describes one entry as two int resource ids, a title and an optional target string. Each of the
 * three constructors fills a different subset of these and leaves the rest at their defaults.
 */
package com.cyrodor.chuangyebao.info;

public class UserCenterInfo {
    private int clickResId;
    private int resId;
    private String target;
    private String title;

    /**
     * This is the only constructor that sets clickResId; the other two leave it at 0.
     */
    public UserCenterInfo(int resId, int clickResId, String title) {
        this.resId = resId;
        this.clickResId = clickResId;
        this.title = title;
    }

    public UserCenterInfo(int resId, String title) {
        this.resId = resId;
        this.title = title;
    }

    /**
     * This is the only constructor that sets target, so entries built any other way return null
     * from getTarget until setTarget is called.
     */
    public UserCenterInfo(int resId, String title, String target) {
        this.resId = resId;
        this.title = title;
        this.target = target;
    }

    public int getClickResId() {
        return this.clickResId;
    }

    public int getResId() {
        return this.resId;
    }

    public String getTarget() {
        return this.target;
    }

    public String getTitle() {
        return this.title;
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
