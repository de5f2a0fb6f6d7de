/*
 * Holds an int id, a title and an introduce text, all set by the constructor; with only getters,
 * an instance cannot change after it is built.
 */
package com.cyrodor.chuangyebao.bean;

/**
 * 稿件管理的一项：图标、标题和说明
 */
public class ManuscriptManagenetInfo {
    private int id;
    private String title;
    private String introduce;

    public ManuscriptManagenetInfo(int id, String title, String introduce) {
        this.id = id;
        this.title = title;
        this.introduce = introduce;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }
}
