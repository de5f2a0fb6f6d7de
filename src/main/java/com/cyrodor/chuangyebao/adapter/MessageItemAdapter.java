/*
 * Binds messages into MessageItemHolder rows: title, content and send time. The title is bold
 * unless is_read is "1", and the checkbox is shown while state is non-zero.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.cyrodor.chuangyebao.adapter.holder.MessageItemHolder;
import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.MessageItemInfo;

import java.util.List;

/**
 * 消息列表：标题（未读的加粗）、内容、时间；state 非 0 时在编辑，显示勾选框，isSelect 为 1 时选中
 */
public class MessageItemAdapter extends OldListAdapter<MessageItemInfo> {

    public MessageItemAdapter(Context context, List<MessageItemInfo> list) {
        super(context, list);
    }

    @Override
    protected RowHolder newHolder(View row) {
        return new MessageItemHolder(row);
    }

    @Override
    protected void bind(RowHolder holder, MessageItemInfo item) {
        setIcon(holder, null);
        setTexts(holder, item.getMsg_title(), item.getMsg_content(), item.getSend_time());
        holder.title.setTypeface(null, "1".equals(item.getIs_read()) ? Typeface.NORMAL : Typeface.BOLD);
        holder.showCheck(item.getState() != 0, item.getIsSelect() == 1);
    }

    /** 编辑时点一行：切换它的选中 */
    public void toggleSelect(RowHolder holder, MessageItemInfo item) {
        // Flips the stored flag first and then sets the checkbox from it, so model and view agree;
        // 1 becomes 0 and any other value becomes 1.
        item.setIsSelect(item.getIsSelect() == 1 ? 0 : 1);
        holder.check.setChecked(item.getIsSelect() == 1);
    }
}
