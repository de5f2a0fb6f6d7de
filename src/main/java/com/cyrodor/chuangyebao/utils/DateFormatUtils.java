/*
 * Forwards to DateUtils for post times, durations and the chat rule that hides the timestamp
 * between messages under five minutes apart; inputs may be seconds or milliseconds.
 */
package com.cyrodor.chuangyebao.utils;

/**
 * 时间显示，规则同 {@link DateUtils}
 */
public class DateFormatUtils {
    public static String formatTime(long time) {
        return DateUtils.formatTime(time);
    }

    public static String formatDuration(long seconds) {
        return DateUtils.formatDuration(seconds);
    }

    /** 两条消息相隔不到五分钟 */
    public static boolean isSameTime(long time1, long time2) {
        return DateUtils.isCloseInTime(time1, time2);
    }
}
