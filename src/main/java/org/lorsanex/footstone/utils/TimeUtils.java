/*
 * Turns epoch timestamps, given as milliseconds, seconds or numeric strings, into Chinese-locale
 * date text or relative phrases such as minutes or hours ago, and counts the days in a month.
 * Every fixed-pattern helper first turns its input into a Date through getTimeMillis, which yields
 * null for zero or unparsable input. It then passes the pattern and that Date to format, which
 * turns a null into the Unknow marker. transformDate13 and getDateDesc compare against the current
 * clock to choose between a relative phrase and a formatted date.
 */
package org.lorsanex.footstone.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {
    /**
     * Returned whenever the input cannot be turned into a date, so callers receive this text
     * rather than null.
     */
    public final static String UNKNOW = "Unknow";

    /**
     * Millisecond lengths: a minute is 60,000, an hour 3,600,000 and a day 86,400,000.
     */
    public final static long ONE_MINUTE_MILLIONS = 60 * 1000;
    public final static long ONE_HOUR_MILLIONS = 60 * ONE_MINUTE_MILLIONS;
    public final static long ONE_DAY_MILLIONS = 24 * ONE_HOUR_MILLIONS;

    /**
     * SimpleDateFormat patterns in which E prints the weekday name and 日 is a literal character,
     * so DHM renders day 5 at 09:30 as 05日 09:30.
     */
    public static final String YM = "yyyy-MM";
    public static final String YMD = "yyyy-MM-dd";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";
    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String YMDE = "yyyy-MM-dd E";
    public static final String MD = "MM-dd";
    public static final String MDHM = "MM-dd HH:mm";
    public static final String MDHMS = "MM-dd HH:mm:ss";
    public static final String MDE = "MM-dd E";
    public static final String HMS = "HH:mm:ss";
    public static final String HM = "HH:mm";
    public static final String EHM = "E HH:mm";
    public static final String E = "E";
    public static final String DHMS = "dd日 HH:mm:ss";
    public static final String DHM = "dd日 HH:mm";
    public static final String DE = "dd日 E";

    /**
     * Suffixes appended to a number, as in 3 + MINUTE, by the relative-time methods, while JUST is
     * returned on its own.
     */
    public static final String JUST = "刚刚";
    public static final String MINUTE = "分钟前";
    public static final String HOUR = "小时前";
    public static final String DAY = "天前";
    public static final String YESTERDAY = "昨天";
    public static final String WEEL = "周前";
    public static final String MONTH = "月前";

    @SuppressLint("SimpleDateFormat")
    public static String format(String format, Date date) {
        if (format != null && date != null) {
            // A new formatter is built per call, so no SimpleDateFormat instance is shared between
            // threads, and Locale.CHINA makes the E field print Chinese weekday names.
            SimpleDateFormat s = new SimpleDateFormat(format, Locale.CHINA);
            return s.format(date);
        }
        return UNKNOW;
    }

    /**
     * The string and long overloads below differ only in how the input becomes a Date, and a
     * non-numeric string or a zero value both end as Unknow.
     */
    public static String format(String format, String millis) {
        Date date = getTimeMillis(millis);
        return format(format, date);
    }

    public static String format(String format, long millis) {
        Date date = getTimeMillis(millis);
        return format(format, date);
    }

    public static String ymdhms(String millis) {
        Date date = getTimeMillis(millis);
        return format(YMDHMS, date);
    }

    public static String ymdhms(long millis) {
        Date date = getTimeMillis(millis);
        return format(YMDHMS, date);
    }

    public static String ymdhm(String millis) {
        Date date = getTimeMillis(millis);
        return format(YMDHM, date);
    }

    public static String ymdhm(long millis) {
        Date date = getTimeMillis(millis);
        return format(YMDHM, date);
    }

    public static String ymde(String millis) {
        Date date = getTimeMillis(millis);
        return format(YMDE, date);
    }

    public static String ymde(long millis) {
        Date date = getTimeMillis(millis);
        return format(YMDE, date);
    }

    public static String ymd(String millis) {
        Date date = getTimeMillis(millis);
        return format(YMD,date);
    }

    public static String ymd(long millis) {
        Date date = getTimeMillis(millis);
        return format(YMD, date);
    }

    public static String ym(String millis) {
        Date date = getTimeMillis(millis);
        return format(YM, date);
    }

    public static String ym(long millis) {
        Date date = getTimeMillis(millis);
        return format(YM, date);
    }

    public static String mdhms(String millis) {
        Date date = getTimeMillis(millis);
        return format(MDHMS, date);
    }

    public static String mdhms(long millis) {
        Date date = getTimeMillis(millis);
        return format(MDHMS, date);
    }

    public static String mdhm(String millis) {
        Date date = getTimeMillis(millis);
        return format(MDHM, date);
    }

    public static String mdhm(long millis) {
        Date date = getTimeMillis(millis);
        return format(MDHM, date);
    }

    public static String mde(String millis) {
        Date date = getTimeMillis(millis);
        return format(MDE, date);
    }

    public static String mde(long millis) {
        Date date = getTimeMillis(millis);
        return format(MDE, date);
    }

    public static String md(String millis) {
        Date date = getTimeMillis(millis);
        return format(MD, date);
    }

    public static String md(long millis) {
        Date date = getTimeMillis(millis);
        return format(MD, date);
    }

    public static String hms(String millis) {
        Date date = getTimeMillis(millis);
        return format(HMS, date);
    }

    public static String hms(long millis) {
        Date date = getTimeMillis(millis);
        return format(HMS, date);
    }

    public static String hm(String millis) {
        Date date = getTimeMillis(millis);
        return format(HM, date);
    }

    public static String hm(long millis) {
        Date date = getTimeMillis(millis);
        return format(HM, date);
    }

    public static String ehm(String millis) {
        Date date = getTimeMillis(millis);
        return format(EHM, date);
    }

    public static String ehm(long millis) {
        Date date = getTimeMillis(millis);
        return format(EHM, date);
    }

    public static String e(String millis) {
        Date date = getTimeMillis(millis);
        return format(E, date);
    }

    public static String e(long millis) {
        Date date = getTimeMillis(millis);
        return format(E, date);
    }

    public static String dhms(String millis) {
        Date date = getTimeMillis(millis);
        return format(DHMS, date);
    }

    public static String dhms(long millis) {
        Date date = getTimeMillis(millis);
        return format(DHMS, date);
    }

    public static String dhm(String millis) {
        Date date = getTimeMillis(millis);
        return format(DHM, date);
    }

    public static String dhm(long millis) {
        Date date = getTimeMillis(millis);
        return format(DHM, date);
    }

    public static String de(String millis) {
        Date date = getTimeMillis(millis);
        return format(DE, date);
    }

    public static String de(long millis) {
        Date date = getTimeMillis(millis);
        return format(DE, date);
    }

    public static String transformDate10(String millis) {
        // A null or empty string gives Unknow, but a non-numeric string throws
        // NumberFormatException here, since this parse is not wrapped as it is in getTimeMillis.
        return !TextUtils.isEmpty(millis) ? transformDate10(Long.parseLong(millis)) : UNKNOW;
    }

    public static String transformDate13(String millis) {
        return !TextUtils.isEmpty(millis) ? transformDate13(Long.parseLong(millis)) : UNKNOW;
    }

    public static String transformDate10(long millis) {
        // 转换成毫秒
        millis = millis * 1000;
        // Seconds become milliseconds before the shared millisecond logic runs, so 90 becomes
        // 90,000.
        return transformDate13(millis);
    }

    public static String transformDate13(long millis) {
        // Zero or negative timestamps give Unknow.
        if (millis > 0) {
            long now = System.currentTimeMillis();
            // A timestamp in the future gives a negative offset, which passes the first test and
            // is reported as just now.
            long offset = now - millis;
            if (offset <= 5 * ONE_MINUTE_MILLIONS) {// 5分钟内
                return JUST;
            } else if (offset <= ONE_HOUR_MILLIONS) {// 1小时内
                // Integer division truncates, so 45.9 minutes ago prints 45分钟前, and an offset of
                // exactly one hour still lands here as 60分钟前.
                return (offset / ONE_MINUTE_MILLIONS) + MINUTE;
            } else if (offset <= 8 * ONE_HOUR_MILLIONS) {// 8小时内
                // Truncated to whole hours, so 3.5 hours prints 3小时前, and exactly 8 hours still
                // lands here as 8小时前.
                return (offset / ONE_HOUR_MILLIONS) + HOUR;
            } else {
                // Past eight hours a date is shown: MD when the timestamp falls in the current
                // calendar year, otherwise YMD with the year.
                String formatStr = YMD;
                // Only earlier timestamps reach this point, because the offset already exceeds
                // eight hours.
                if (millis <= now) {
                    // 同一年内
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(now);
                    int nowYear = calendar.get(Calendar.YEAR);
                    Calendar reportCalendar = Calendar.getInstance();
                    reportCalendar.setTimeInMillis(millis);
                    int reportYear = reportCalendar.get(Calendar.YEAR);
                    if (nowYear == reportYear) formatStr = MD;
                }
                return format(formatStr, millis);
            }
        }
        return UNKNOW;
    }

    public static String getDateDesc(Date date) {
        if (date == null) {
            return UNKNOW;
        }
        // Whole minutes elapsed, raised to at least 1, so very recent or future dates read 1分钟前.
        Long minutes = (System.currentTimeMillis() - date.getTime()) / (1000 * 60);
        minutes = minutes < 1 ? 1 : minutes;
        String str = minutes + MINUTE;
        // Each larger unit overwrites the string: 90 minutes gives 1小时前 and 48 hours gives 2天前.
        // Exactly 168 hours is still 7天前, 200 hours gives 1周前 (200/168), and 800 hours gives 1月前
        // (800/720, a month counted as 30 days).
        if (minutes >= 60) {
            Long hours = minutes / 60;
            str = hours + HOUR;
            if (hours >= 24) {
                str = hours / 24 + DAY;
                if (hours > 30 * 24) str = hours / (24 * 30) + MONTH;
                else if (hours > 7 * 24 && hours <= 30 * 24)
                    str = hours / (24 * 7) + WEEL;
            }
        }
        return str;
    }

    public static int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 and rolling the day field back by one wraps to the last day of the same
        // month without changing the month, so a leap-year February gives 29.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The month argument is 1-based and is shifted to Calendar's 0-based field, so 2 selects
        // February.
        calendar.set(Calendar.MONTH, month - 1);
        // All three fields are set before the calendar recomputes, so today's day of month, such
        // as 31, cannot push a shorter target month into the next one.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    private static Date getTimeMillis(String millis) {
        Date date = null;
        try {
            // Null, empty or non-numeric text throws inside parseLong, and the exception is
            // printed and null returned, which format turns into Unknow.
            date = getTimeMillis(Long.parseLong(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    private static Date getTimeMillis(long millis) {
        Date date = null;
        try {
            // Zero counts as no time and returns null, while any other value, negative ones
            // included, becomes a Date.
            if (millis != 0)
                date = new Date(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
