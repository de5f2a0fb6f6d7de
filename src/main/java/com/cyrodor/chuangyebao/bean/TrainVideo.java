/*
 * Holds one training video entry: media fields, prices, click count, start and end times, and a
 * re_comment_id with desc, plus nested owner and count objects. publish_time is a long, while
 * start_time and end_time are ints.
 */
package com.cyrodor.chuangyebao.bean;

public class TrainVideo {

    public int media_id;
    public String media_title;
    public String media_logo;
    public String media_info;
    public long publish_time;
    public int media_length;
    public int is_pay;
    public int click_num;
    public int end_time;
    public String thumb_pic;
    public String title;
    public double original_price;
    public double discounts_price;
    public int start_time;

    public int re_comment_id;
    public String desc;

    public NewsOwner owner;
    public NewsCount count;
}
