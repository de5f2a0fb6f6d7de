/*
 * Forwards start, stop and full-screen toggling to the OrientationManager obtained for the
 * context, so the screen follows device orientation while playing.
 */
package com.cyrodor.chuangyebao.common;

import android.app.Activity;
import android.content.Context;

import com.cyrodor.chuangyebao.utils.OrientationManager;

/**
 * 播放时随手机方向切换横竖屏，同 {@link OrientationManager}
 */
public class PlaybackManager {
    private final OrientationManager orientationManager;

    private PlaybackManager(Context context) {
        orientationManager = OrientationManager.getInstance(context);
    }

    public static PlaybackManager getInstance(Context context) {
        // Each call builds a new PlaybackManager; the orientation behaviour lives in the
        // OrientationManager it wraps, not here.
        return new PlaybackManager(context);
    }

    /** 开始播放：跟随这个界面的方向 */
    public void start(Activity activity) {
        orientationManager.startOrientation(activity);
    }

    /** 停止播放：不再跟随方向 */
    public void stop() {
        orientationManager.stopOrientation();
    }

    /** 点了全屏按钮：横竖屏互换 */
    public void onScreenDirectionChanged() {
        orientationManager.toggleOrientation();
    }
}
