/*
 * Holds a training column's id, title, thumbnail, description and update time.
 */
package com.cyrodor.chuangyebao.bean;

public class TrainColumn {

    public int column_id;
    public String title;
    public String thumb_pic;
    public String des;
    public long update_time;
}
