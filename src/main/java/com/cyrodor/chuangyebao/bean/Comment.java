/*
 * Holds one comment as parsed data: its author, an optional nested changtantong block and its
 * counters. Two helpers turn the reply and thumb counters into display labels.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Comment implements Serializable {
    public int comment_id;
    public String content;
    public int from_uid;
    public int thumb_count;
    public boolean is_thumb;
    public int reply_count;
    public int date_time;

    public String isAd;

    public class ChangTanTong implements Serializable {
        public int project_id;
        public int company_id;
        public String btn_txt;
    }

    public ChangTanTong changtantong;
    public NewsOwner from_user;

    /**
     * A reply_count of zero or less gives the bare label 回复. A positive count is placed before the
     * label, and from 10000 up it is shown in 万 (ten thousand) with one decimal. For example, 25
     * gives 25回复 and 12345 gives 1.2万回复.
     */
    public String getReplyCountString() {
        String format = "回复";
        if (reply_count > 0) {
            String reply = "";
            if (reply_count >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                reply = df.format((double) reply_count / 10000) + "万";
            } else {
                reply = String.valueOf(reply_count);
            }
            format = String.format("%s回复", reply);
        }
        return format;
    }

    /**
     * Unlike the reply label, a positive count replaces 点赞 outright and adds no suffix: 8 gives 8,
     * and 12345 gives 1.2万.
     */
    public String getThumbCountString() {
        String format = "点赞";
        if (thumb_count > 0) {
            if (thumb_count >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                format = df.format((double) thumb_count / 10000) + "万";
            } else {
                format = String.valueOf(thumb_count);
            }
        }
        return format;
    }
}
