/*
 * A serializable public-field detail of one audio item: media URL and cover, last_id and next_id
 * neighbours, prices as Strings, a nested Subject and NewsCount, and a list of recommended
 * AudioData entries.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class AudioDetail implements Serializable {

    public int id;
    public int audio_id;
    public String title;
    public String info; // 主题详情简介
    public String media_url; // 媒体地址
    public String media_logo; // 媒体封面
    public int last_id;
    public int next_id;
    public int is_pay;
    public String original_price;
    public String discounts_price;
    public int project_id;
    public String media_length;
    public Subject subject;
    public List<AudioData> recommend;
    public NewsCount count;
    public int uid;
    public int paid;
    public int sales_channel;
}
