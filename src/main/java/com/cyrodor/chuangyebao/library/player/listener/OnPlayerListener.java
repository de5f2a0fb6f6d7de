/*
 * Callbacks from a player: lifecycle states from init to completion, errors with a type and code,
 * and progress as current, buffered and total. They also cover requests to share, switch screen
 * direction, show or hide the tool views and handle error-page buttons.
 */
package com.cyrodor.chuangyebao.library.player.listener;

/**
 * 播放器的状态和操作回调
 */
public interface OnPlayerListener {

    void onInit();

    void onLoading();

    void onStarted();

    void onPaused();

    void onCompletion();

    /**
     * 播放出错
     */
    void onError(int errorType, int errorCode, String message);

    /**
     * 点了分享面板上的第几个渠道
     */
    void onShare(int shareType);

    /**
     * 全屏和竖屏之间切换
     */
    void onChangedScreenDirection();

    void showToolsView();

    void hideToolsView();

    /**
     * 播放进度
     */
    void updateProgress(int current, int buffered, int duration);

    /**
     * 点了出错页上的按钮
     */
    void onClickErrorButton(int code);
}
