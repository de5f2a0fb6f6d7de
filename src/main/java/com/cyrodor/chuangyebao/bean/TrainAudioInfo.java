/*
 * Holds one audio item's media id, type, url, title, info and logo, with publish time, size and
 * length as ints and a description.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class TrainAudioInfo implements Serializable {
    public int media_id;
    public int media_type;
    public String media_url;
    public String media_title;
    public String media_info;
    public String media_logo;
    public int publish_time;
    public int media_size;
    public int media_length;
    public String description;
}
