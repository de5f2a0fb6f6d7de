package com.cyrodor.chuangyebao.view.wheelview;

/**
 * 滚轮的数据。
 */
public interface WheelAdapter {
    int getItemsCount();

    /** 第 index 项的文字，越界时为 null */
    String getItem(int index);
}
