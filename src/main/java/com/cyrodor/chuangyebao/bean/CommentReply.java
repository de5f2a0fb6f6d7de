/*
 * Holds one reply under a comment: its author, the target it answers in reply_obj, and counters
 * that are formatted into labels the same way as in Comment.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CommentReply implements Serializable {
    public int comment_id;
    public int reply_id;
    public int to_uid;
    public int from_uid;
    public int thumb_count;
    public boolean is_thumb;
    public int reply_count;
    public String content;
    public int date_time;

    public CommentReplyObj reply_obj;
    public NewsOwner from_user;

    /**
     * A reply_count of zero or less gives just 回复. For example, 9999 gives 9999回复 and 10000 gives
     * 1.0万回复.
     */
    public String getReplyCountString() {
        String format = "回复";
        if (reply_count > 0) {
            String reply = "";
            if (reply_count >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                reply = df.format((double) reply_count/10000) + "万";
            } else {
                reply = String.valueOf(reply_count);
            }
            format = String.format("%s回复", reply);
        }
        return format;
    }

    /**
     * A positive thumb_count replaces 点赞 with the number alone, scaled to 万 from 10000 up; for
     * example, 23456 gives 2.3万.
     */
    public String getThumbCountString() {
        String format = "点赞";
        if (thumb_count > 0) {
            if (thumb_count >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                format = df.format((double) thumb_count/10000) + "万";
            } else {
                format = String.valueOf(thumb_count);
            }
        }
        return format;
    }
}
