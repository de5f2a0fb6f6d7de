/*
 * Contract for a player controller that runs either normal video or live streams, chosen by the
 * mode passed to init. It covers the play lifecycle from init through start, pause, resume, stop
 * and destroy, showing and hiding the tools view, progress and error reporting, and registering
 * one OnPlayerListener.
 */
package com.cyrodor.chuangyebao.library.player;

import android.app.Activity;

import com.cyrodor.chuangyebao.library.player.listener.OnPlayerListener;

/**
 * T is the type of the underlying player returned by getPlayerObiect.
 */
public interface IVideoController<T> {

    int MODE_VIDEO = 0;//     0正常视频
    int MODE_LIVE = 1;
    //    1直播

    int getPlayerState();

    //在之前 或 不开始播放，先进行初始化视频播放
    void init(int mode);

    //设置 视频播放对象，播放时分清后mode状态，进行页面播放不同
    void init(Activity activity, int mode, String url, String title, String imgUrl);

    //播放视频
    void start();

    //播放视频
    void start(Activity activity, String url, String title, String imgUrl);

    //恢复播放
    void resume();

    //自动暂停
    void autoPause();

    //自动恢复播放
    void autoResume();

    //暂停播放
    void pause();

    //停止播放
    void stop();

    //定位播放的指定时间（单位：ms）
    void seekTo(int seconds);

    void hideToolsView();

    void showToolsView(int time);

    void showToolsView();

    //获取播放的对象
    T getPlayerObiect();

    //判断播放器是否存在
    boolean inspectPlayer();

    //自动切换屏幕方向
    void changedScreenDirection();

    void photoNetChanged();

    void error(int what, int extra, String message);

    void updateProgress(int totalTime, int currentTime, int bufferProgress);

    //是否允许播放
    void isCanPlayer(boolean is);

    //是否允许重新播放
    void setCanReplay(boolean is);

    void setOnPlayerListener(OnPlayerListener listener);

    void unOnPlayerListener();

    boolean isPlaying();

    int getCurrentPosition();

    void destroy();
}
