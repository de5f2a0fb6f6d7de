/*
 * Holds per-item counters (thumbs, comments, shares, videos, fans, plays) and formats each for
 * display through six getters that share one rule: zero or negative gives "0", values below 10000
 * print as plain integers, and larger values are divided by 10000 and shown with one decimal place
 * plus the 万 suffix.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CountInfo implements Serializable {
    public int thumb;
    public int comment;
    public int share;
    public int video;
    public int fans;
    public int play_number;

    public String getThumbCountString() {

        if (thumb > 0) {
            // Example: thumb = 12345 becomes 1.2345, which the "#.0" pattern rounds to "1.2", so
            // the result is "1.2万"; exactly 10000 gives "1.0万".
            if (thumb >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                return df.format(thumb / 10000.0) + "万";
            }
            return String.valueOf(thumb);
        }
        // Negative counts also end up here, so a minus sign is never shown.
        return "0";
    }

    public String getCommentCountString() {

        if (comment > 0) {
            if (comment >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                return df.format(comment / 10000.0) + "万";
            }
            return String.valueOf(comment);
        }
        return "0";
    }

    public String getShareCountString() {

        if (share > 0) {
            if (share >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                return df.format(share / 10000.0) + "万";
            }
            return String.valueOf(share);
        }
        return "0";
    }

    public String getVideoCountString() {

        if (video > 0) {
            if (video >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                return df.format(video / 10000.0) + "万";
            }
            return String.valueOf(video);
        }
        return "0";
    }

    public String getFansCountString() {

        if (fans > 0) {
            if (fans >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                return df.format(fans / 10000.0) + "万";
            }
            return String.valueOf(fans);
        }
        return "0";
    }

    /**
     * Formats play_number by the same rule as the other getters.
     */
    public String getPlayerCountString() {

        if (play_number > 0) {
            if (play_number >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                return df.format(play_number / 10000.0) + "万";
            }
            return String.valueOf(play_number);
        }
        return "0";
    }
}
