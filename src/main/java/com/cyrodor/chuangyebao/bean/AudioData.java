/*
 * A serializable public-field audio entry. Prices are Strings and media_length is an int, whereas
 * AudioDetail stores media_length as a String.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class AudioData implements Serializable {

    public int id;
    public int topic_id;
    public int subject_id;
    public String topic_type;
    public String title;
    public String logo; // 主题LOGO
    public long create_time;
    public int sort;
    public String original_price;
    public String discounts_price;
    public int is_pay;
    public int media_length;
}
