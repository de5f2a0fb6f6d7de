/*
 * A public-field content entry with prices as Strings, is_favorite as a boolean and paid as an
 * int. It nests NewsCount, Subject, NewsOwner and recommended AudioData, and unlike most beans
 * here it does not implement Serializable.
 */
package com.cyrodor.chuangyebao.bean;

import java.util.List;

public class Column {

    public int id;
    public String title;
    public int content_type;
    public String content;
    public String des;
    public String thumb_pic;
    public int is_pay;
    public int sales_channel;
    public String original_price;
    public String discounts_price;
    public String link;
    public long create_time;
    public long update_time;
    public String author;
    public int column_id;
    public int staff_id;
    public boolean is_favorite; // 是否收藏
    public int paid;
    public int project_id;
    public NewsCount count;
    public Subject subject;
    public NewsOwner owner;
    public List<AudioData> recommend;
}
