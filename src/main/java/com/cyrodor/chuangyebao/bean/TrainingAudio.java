/*
 * Holds one training audio's id, title, logo, url, length, click count, author, publish time and
 * lecturer level.
 */
package com.cyrodor.chuangyebao.bean;

public class TrainingAudio {
    public int media_id;
    public String title;
    public String media_logo;
    public String media_url;
    public int media_length; //时间
    public int click_num;
    public String auther;
    public int publishtime;
    public String live_level; //授课人级别
}
