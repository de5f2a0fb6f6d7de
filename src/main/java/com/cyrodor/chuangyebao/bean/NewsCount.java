/*
 * Counters for one news item, with three helpers that turn hits, play totals and answers into
 * labels.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class NewsCount implements Serializable {
    public int comment;
    public int hits;
    public int thumb_up;
    public int thumb_down;
    public boolean is_favorite;
    public int favorite;
    public int wd_answer;
    public int wd_question;
    public int follow;

    public boolean isConcern;
    // 标记视频播放次数
    public int play_times_total;

    /**
     * Always returns a number followed by 阅读. From 10000 up, the count is shown in 万 with one
     * decimal. For example, 12345 gives 1.2万阅读 and 0 gives 0阅读.
     */
    public String getHitsString() {
        String format = "0";
        if (hits >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            format = df.format((double) hits/10000) + "万";
        } else {
            format = String.valueOf(hits);
        }
        return String.format("%s阅读", format);
    }

    /**
     * Uses the same scaling as getHitsString with the 播放 suffix; for example, 150000 gives
     * 15.0万播放.
     */
    public String getPlayTimesTotalString() {
        String format = "0";
        if (play_times_total >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            format = df.format((double) play_times_total/10000) + "万";
        } else {
            format = String.valueOf(play_times_total);
        }
        return String.format("%s播放", format);
    }
    /**
     * Uses the same scaling with the 回答 suffix. Values below 10000, negatives included, are
     * printed as they are.
     */
    public String getAnswerString() {
        String format = "0";
        if (wd_answer >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            format = df.format((double) wd_answer/10000) + "万";
        } else {
            format = String.valueOf(wd_answer);
        }
        return String.format("%s回答", format);
    }
}
