/*
 * Changes only the holder type of MessageItemAdapter: newHolder returns a MessageViewHolder, which
 * finds the same item_old_list controls as RowHolder and adds nothing to them.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;

import com.cyrodor.chuangyebao.adapter.holder.MessageViewHolder;
import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.MessageItemInfo;

import java.util.List;

/**
 * 问题消息列表，行的 holder 是 MessageViewHolder；其余同 {@link MessageItemAdapter}
 */
public class MessageListAdapter extends MessageItemAdapter {

    public MessageListAdapter(Context context, List<MessageItemInfo> list) {
        super(context, list);
    }

    @Override
    protected RowHolder newHolder(View row) {
        return new MessageViewHolder(row);
    }
}
