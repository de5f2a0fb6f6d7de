/*
 * Adds nothing to RowHolder; it finds the same six item_old_list controls.
 */
package com.cyrodor.chuangyebao.adapter.holder;

import android.view.View;

/**
 * 消息列表（提醒、系统、回答、我的提问消息）一行的控件
 */
public class MessageItemHolder extends RowHolder {

    public MessageItemHolder(View row) {
        super(row);
    }
}
