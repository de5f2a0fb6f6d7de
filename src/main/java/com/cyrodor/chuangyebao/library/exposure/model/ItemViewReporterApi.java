package com.cyrodor.chuangyebao.library.exposure.model;

import android.util.SparseIntArray;

/**
 * description item 上报触发接口
 */
public interface ItemViewReporterApi {

    /**
     * 数据容器
     */
    SparseIntArray getData();

    /**
     * item观察者触发
     */
    void onResume();

    /**
     * 设置时间间距
     */
    void setResumeInterval(long interval);

    /**
     * 设置滑动事件时间间隔
     */
    void setTouchInterval(long interval);

    /**
     * 曝光回调接口
     */
    void setOnExposeCallback(OnExposeCallback onExposeCallback);

    /**
     * 重置
     * 从第一个位置开始
     */
    void reset();

    /**
     * 释放内存
     */
    void release();

    /**
     * 是否释放
     * 是则重新绑定监听
     */
    boolean isReleased();
}
