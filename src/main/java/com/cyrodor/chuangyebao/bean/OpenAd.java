/*
 * Plain field holder for one opening advertisement: per-platform picture addresses, link, integer
 * start and end times, status and click count.
 */
package com.cyrodor.chuangyebao.bean;

public class OpenAd {

    public int create_uid;
    public int end_time;
    public String title;
    public String create_time;
    public String android_picture_addr;
    public String ios_picture_addr;
    public String link_addr;
    public String ad_master;
    public int status;
    public int id;
    public int start_time;
    public int click_num;
}
