/*
 * Binds each blocked user's avatar as the icon and username as the first text slot, leaving the
 * second and third text slots null.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.BlackListInfo;

import java.util.List;

/**
 * 黑名单：头像、名字
 */
public class BlackListAdapter extends OldListAdapter<BlackListInfo> {

    public BlackListAdapter(Context context, List<BlackListInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, BlackListInfo item) {
        setIcon(holder, item.getAvatar());
        setTexts(holder, item.getUsername(), null, null);
    }
}
