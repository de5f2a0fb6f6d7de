/*
 * Shows each ArticleInfo with a null icon, its title in the first text slot, nothing in the second
 * and its time in the third.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.ArticleInfo;

import java.util.List;

/**
 * 市场分析下的文章列表：标题、时间
 */
public class ArticleListAdapter extends OldListAdapter<ArticleInfo> {

    public ArticleListAdapter(Context context, List<ArticleInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, ArticleInfo item) {
        setIcon(holder, null);
        setTexts(holder, item.getTitle(), null, item.getTime());
    }
}
