/*
 * Holds one carousel slide: id, image, title, a type string with its type_id, and a url.
 */
package com.cyrodor.chuangyebao.bean;

public class TrainingCarousel {

    public int carousel_id;
    public String thumb_pic;
    public String title;
    public String type;
    public int type_id;
    public String url;
}
