/*
 * Reports each event as a page view named stat_event_ plus its type, with the start and end times
 * both set to now.
 */
package com.cyrodor.chuangyebao.utils;

/**
 * 事件统计
 */
public class StatUtils {
    /**
     * 记一次某类事件（4：客服对话框打开），按页面统计报上去
     */
    public static void record(int type) {
        long now = System.currentTimeMillis();
        StatReporter.reportPageView("stat_event_" + type, "", type, type, now, now);
    }
}
