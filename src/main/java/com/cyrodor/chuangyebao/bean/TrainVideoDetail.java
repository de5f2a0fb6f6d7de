/*
 * Holds the full detail of one training video: its subject, prices, paid state, neighbouring ids
 * in preId and nextId, media info and a list of recommended AudioData. toString returns the whole
 * object as JSON text.
 */
package com.cyrodor.chuangyebao.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class TrainVideoDetail {

    public int add_type;
    public int project_id;
    public Subject subject;
    public int sales_channel;
    public int is_pay;
    public double discounts_price;
    public double original_price;
    public int nextId;
    public int paid;
    public int preId;
    public int video_id;

    public int start_time;
    public int end_time;
    public int media_type;

    public String flag;
    public String media_logo;
    public String media_url;
    public String title;
    public String info;
    public int media_size;
    public String description;
    public String media_length;
    public boolean is_follow;
    public boolean is_favorite;

    public List<AudioData> recommend;

    @Override
    public String toString() {
        // fastjson writes out the public fields, nesting subject and each recommend entry, so a
        // long recommend list makes a long string.
        return JSON.toJSONString(this);
    }
}
