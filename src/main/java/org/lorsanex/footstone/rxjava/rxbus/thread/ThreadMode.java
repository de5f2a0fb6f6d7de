package org.lorsanex.footstone.rxjava.rxbus.thread;

/**
 * 订阅方法接收事件的线程
 */
public enum ThreadMode {
    /**
     * 在 post 所在的线程
     */
    POST_THREAD,
    /**
     * 在主线程; 在主线程 post 时立即调用, 否则交给主线程的 Handler
     */
    MAIN_THREAD,
    /**
     * 在一个新线程
     */
    NEW_THREAD
}
