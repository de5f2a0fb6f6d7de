/*
 * Formats server timestamps and durations for lists, chat and the player. Every timestamp goes
 * through toMillis first, so callers may pass 10-digit seconds or 13-digit milliseconds. The
 * string overloads parse their input and fall back to zero or empty text when it is bad. Calendar
 * comparisons use the device's default time zone.
 */
package com.cyrodor.chuangyebao.utils;

import org.lorsanex.footstone.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表、聊天和播放器里的时间显示
 */
public class DateUtils {
    /** 聊天里相隔不到五分钟的消息不再显示时间 */
    private static final long CLOSE_MILLIS = 5 * TimeUtils.ONE_MINUTE_MILLIONS;

    /**
     * 服务器的时间戳多为10位的秒，也有13位的毫秒；都换成毫秒
     */
    static long toMillis(long time) {
        // The threshold sits between the two forms: a 10-digit value is below it and is multiplied
        // by 1000, while a 13-digit value is at least it and kept as is.
        return time < 100000000000L ? time * 1000 : time;
    }

    /**
     * 时长（秒）：一小时以内为 mm:ss，以上为 H:mm:ss
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) seconds = 0;
        // For example, 3725 seconds gives h 1, m 2, s 5, shown as "1:02:05", while 125 gives
        // "02:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    public static String formatDuration(String seconds) {
        try {
            // Null, blank or non-numeric text lands in the catch and shows "00:00".
            return formatDuration(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            return formatDuration(0);
        }
    }

    /**
     * 播放进度（秒），总是 mm:ss，分钟可过百
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) seconds = 0;
        // Minutes are never split into hours: 6005 seconds gives "100:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 发布时间：刚刚、N分钟前、N小时前，更早的今年内为 MM-dd，往年为 yyyy-MM-dd
     */
    public static String formatTime(long time) {
        return TimeUtils.transformDate13(toMillis(time));
    }

    public static String formatTime(String time) {
        try {
            return formatTime(Long.parseLong(time.trim()));
        } catch (Exception e) {
            // Null or unparseable input shows nothing rather than a wrong time.
            return "";
        }
    }

    public static String formatRelativeTime(long time) {
        return formatTime(time);
    }

    /**
     * 年-月-日 时:分
     */
    public static String formatDateTime(long time) {
        return TimeUtils.format(TimeUtils.YMDHM, toMillis(time));
    }

    /**
     * 聊天时间：今天为 HH:mm，昨天为 昨天 HH:mm，今年内为 MM-dd HH:mm，往年为 yyyy-MM-dd HH:mm
     */
    public static String formatChatTime(long time) {
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Cases are checked in order today, yesterday, this year, earlier, and the first match
        // wins.
        if (isSameDay(now.getTime(), then.getTime())) {
            return TimeUtils.format(TimeUtils.HM, millis);
        }
        // Moving now back one day turns the next comparison into a test for yesterday, even across
        // a month or year boundary.
        now.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(now.getTime(), then.getTime())) {
            return TimeUtils.YESTERDAY + " " + TimeUtils.format(TimeUtils.HM, millis);
        }
        // A fresh Calendar supplies the current year because now has already been shifted back a
        // day, which on the first of January would land in the previous year.
        return TimeUtils.format(Calendar.getInstance().get(Calendar.YEAR) == then.get(Calendar.YEAR) ? TimeUtils.MDHM : TimeUtils.YMDHM, millis);
    }

    /**
     * 两个时间相隔不到五分钟
     */
    public static boolean isCloseInTime(long time1, long time2) {
        // Both sides are normalised first, so a seconds value and a milliseconds value for the
        // same moment compare as equal; exactly five minutes apart does not count as close.
        return Math.abs(toMillis(time1) - toMillis(time2)) < CLOSE_MILLIS;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) return false;
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Compares year and day of year rather than elapsed time, so 23:59 and 00:01 the next
        // morning are different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
