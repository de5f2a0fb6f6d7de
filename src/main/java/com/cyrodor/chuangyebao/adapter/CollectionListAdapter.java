/*
 * Binds each favorite project's logo, name, summary and investment, and shows the checkbox with
 * the item's stored selection flag.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.MyCollectionInfo;

import java.util.List;

/**
 * 收藏的项目：标志、名字、简介、投资额；state 非 0 时在编辑，isSelect 为 1 时选中，点勾选框改它
 */
public class CollectionListAdapter extends OldListAdapter<MyCollectionInfo> {

    public CollectionListAdapter(Context context, List<MyCollectionInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, final MyCollectionInfo item) {
        setIcon(holder, item.getLogo());
        setTexts(holder, item.getProject_name(), item.getSummary(), item.getInvestment());
        holder.showCheck(item.getState() != 0, item.getIsSelect() == 1);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the checkbox's new state back into the item, 1 for checked and 0 for
                // unchecked, so the selection survives a rebind and can be read from the list
                // later.
                item.setIsSelect(((CheckBox) v).isChecked() ? 1 : 0);
            }
        });
    }
}
