/*
 * Adds no fields or behaviour; it finds the same controls as RowHolder.
 */
package com.cyrodor.chuangyebao.adapter.holder;

import android.view.View;

/**
 * 问题消息列表一行的控件
 */
public class MessageViewHolder extends RowHolder {

    public MessageViewHolder(View row) {
        super(row);
    }
}
