/*
 * Binds experts like AttentionAdapter does, but judges followed state only by the item's is_follow
 * flag. The 关注 click reuses AttentionAdapter.follow with the AttentionListener. Its success
 * Runnable sets is_follow to 1 and refreshes, which turns the button into a disabled 已关注.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.ExpertInfo;

import java.util.List;

/**
 * 专家列表：头像、名字、简介，未关注的可点“关注”
 */
public class ExpertAdapter extends OldListAdapter<ExpertInfo> {
    private AttentionListener attentionListener;

    public ExpertAdapter(Context context, List<ExpertInfo> list) {
        super(context, list);
    }

    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    @Override
    protected void bind(RowHolder holder, final ExpertInfo item) {
        setIcon(holder, item.getAvatar());
        setTexts(holder, item.getUsername(), item.getIntro(), null);
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setText(item.getIs_follow() == 1 ? "已关注" : "关注");
        holder.action.setEnabled(item.getIs_follow() != 1);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // attentionListener is passed on and dereferenced inside follow, so
                // setAttentionListener must be called before any click.
                AttentionAdapter.follow(context, item.getUser_id(), attentionListener, new Runnable() {
                    @Override
                    public void run() {
                        item.setIs_follow(1);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
