package com.cyrodor.chuangyebao.library.exposure.model;

import android.view.View;

import java.util.List;

/**
 * description 曝光回调接口
 */
public interface OnExposeCallback {

    /**
     * 曝光
     * @param positions 曝光位置集合
     * @param itemViews 曝光item的ItemView集合
     */
    void onExpose(List<Integer> positions, List<View> itemViews);

}
