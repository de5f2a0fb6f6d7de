/*
 * Checks how DateUtils formats durations and relative times, and that isCloseInTime accepts one
 * time in seconds and the other in milliseconds.
 */
package com.cyrodor.chuangyebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void durationsShowMinutesAndSecondsAndHoursPastAnHour() {
        assertEquals("01:05", DateUtils.formatDuration(65));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, so formatDuration adds an hour part.
        assertEquals("1:02:05", DateUtils.formatDuration(3725));
        // formatSeconds has no hour part and shows the same 3725 seconds as 62 minutes 5 seconds.
        assertEquals("62:05", DateUtils.formatSeconds(3725));
    }

    @Test
    public void secondsAndMillisecondsAreTheSameTime() {
        long seconds = 1700000000L;
        // The second argument is in milliseconds. A gap of 60000 counts as close, but 600000 does
        // not.
        assertTrue(DateUtils.isCloseInTime(seconds, seconds * 1000 + 60000));
        assertFalse(DateUtils.isCloseInTime(seconds, seconds * 1000 + 600000));
        assertEquals("刚刚", DateUtils.formatTime(System.currentTimeMillis() / 1000 - 120));
        assertEquals("2小时前", DateUtils.formatTime(System.currentTimeMillis() - 2 * 3600 * 1000 - 1000));
    }
}
