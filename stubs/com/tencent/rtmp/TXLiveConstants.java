// Stands in for Tencent's player SDK (com.tencent.rtmp, not served): its constants.
package com.tencent.rtmp;

public class TXLiveConstants {

    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    public static final int RENDER_ROTATION_PORTRAIT = 0;

    /** 网络断连,且经多次重连亦不能恢复: the only event the stand-in players send. */
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
}
