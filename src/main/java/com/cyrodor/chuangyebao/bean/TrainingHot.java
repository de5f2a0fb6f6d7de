/*
 * Holds one hot item: id, title, thumbnail, url, a pp_value string, publish time and a flag
 * string.
 */
package com.cyrodor.chuangyebao.bean;

public class TrainingHot {

    public int re_comment_id;
    public String title;
    public String thumb_pic;
    public String url;
    public String pp_value;
    public int publishtime;
    public String flag;
}
