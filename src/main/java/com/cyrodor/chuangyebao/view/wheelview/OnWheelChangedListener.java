/*
 * Called by WheelView after its current item changes, with the old and new indexes.
 */
package com.cyrodor.chuangyebao.view.wheelview;

/**
 * 滚轮当前项变化的回调。
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
