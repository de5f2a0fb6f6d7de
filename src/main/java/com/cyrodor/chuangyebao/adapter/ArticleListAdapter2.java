/*
 * Binds SearchArticleInfo rows with a null icon, passing title, author username and time as the
 * three text slots of OldListAdapter's row.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.SearchArticleInfo;

import java.util.List;

/**
 * 搜索到的文章：标题、作者、时间
 */
public class ArticleListAdapter2 extends OldListAdapter<SearchArticleInfo> {

    public ArticleListAdapter2(Context context, List<SearchArticleInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, SearchArticleInfo item) {
        setIcon(holder, null);
        setTexts(holder, item.getTitle(), item.getUsername(), item.getTime());
    }
}
