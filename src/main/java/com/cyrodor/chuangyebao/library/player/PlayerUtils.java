/*
 * Saves a boolean "play over mobile data" preference through SharedUtils, false when unset, and
 * formats millisecond durations as clock text.
 */
package com.cyrodor.chuangyebao.library.player;

import org.lorsanex.footstone.utils.SharedUtils;

public class PlayerUtils {

    public static final String USETRAFFICPLAY = "UseTrafficPlay";//使用流量播放

    public static void setUseTrafficPlay(boolean is) {
        SharedUtils.put(USETRAFFICPLAY, is);
    }

    public static boolean getUseTrafficPlay() {
        return SharedUtils.getBoolean(USETRAFFICPLAY, false);
    }

    /**
     * Works in whole seconds, dropping the hour part when it is zero: 3725000 gives 3725 s, s=5,
     * min=62, m=2, h=1, so "01:02:05"; 65000 gives "01:05", since substring(1) strips the leading
     * colon from ":01:".
     */
    public static String formatTime(int time) {
        String timeStr = "";

        int second = time / 1000;

        String se = "";
        int s = second % 60;
        if (s > 9) {
            se = s + "";
        } else if (s > 0) {
            se = "0" + s;
        } else {
            se = "00";
        }

        int min = second / 60;

        String mi = "";
        int m = min % 60;
        if (m > 9) {
            mi = ":" + m + ":";
        } else if (m > 0) {
            mi = ":0" + m + ":";
        } else {
            mi = ":00:";
        }

        int h = min / 60;
        String ho = "";
        if (h > 9) {
            ho = h + mi;
        } else if (h > 0) {
            ho = "0" + h + mi;
        }

        if (ho.length() == 0) {
            timeStr = mi.substring(1) + se;
        } else {
            timeStr = ho + se;
        }
        return timeStr;
    }

}
