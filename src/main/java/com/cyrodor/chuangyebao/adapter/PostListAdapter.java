/*
 * Binds post rows to item_old_list with a PostViewHolder per row. bind shows or hides the checkbox
 * from the item's edit and select flags, and toggleSelect flips one item's selection in place.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;

import com.cyrodor.chuangyebao.adapter.holder.PostViewHolder;
import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.MyPostInfo;

import java.util.List;

/**
 * 帖子列表（我的帖子、收藏的帖子）：标题、评论数、时间；editstate 非 0 时在编辑，isSelect 为 1 时选中
 */
public class PostListAdapter extends OldListAdapter<MyPostInfo> {

    public PostListAdapter(Context context, List<MyPostInfo> list) {
        super(context, list);
    }

    @Override
    protected RowHolder newHolder(View row) {
        return new PostViewHolder(row);
    }

    @Override
    protected void bind(RowHolder holder, MyPostInfo item) {
        setIcon(holder, null);
        // A null answer count gives null content, which setTexts hides; a count of 5 gives "5条评论".
        setTexts(holder, item.getTitle(), item.getAnswer_num() == null ? null : item.getAnswer_num() + "条评论",
                item.getTime());
        holder.showCheck(item.getEditstate() != 0, item.getIsSelect() == 1);
    }

    /** 编辑时点一行：切换它的选中 */
    public void toggleSelect(RowHolder holder, MyPostInfo item) {
        // Any value other than 1 becomes 1. The item is changed in place and its checkbox is
        // updated directly, without refreshing the list.
        item.setIsSelect(item.getIsSelect() == 1 ? 0 : 1);
        holder.check.setChecked(item.getIsSelect() == 1);
    }
}
