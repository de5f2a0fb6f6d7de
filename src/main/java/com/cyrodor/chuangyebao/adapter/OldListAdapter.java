/*
 * Base for list adapters whose rows all inflate item_old_list. getView inflates a row once, keeps
 * the RowHolder from newHolder in the row's tag, and on every call passes that holder and the item
 * to the subclass's bind. Subclasses fill rows through setTexts and setIcon, which hide any part
 * that has nothing to show, so a recycled row does not keep the previous item's text where the new
 * item has none. A null list counts as empty.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;

import java.util.List;

/**
 * 旧页面列表的适配器：一行是 item_old_list（图标、标题、内容、时间、操作按钮），
 * 行的 holder 放在行的 tag 里，子类只填内容
 */
public abstract class OldListAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Kept as given and may be null; getCount then reports 0 rows.
     */
    protected final List<T> list;

    public OldListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * Row ids are the positions themselves, so an id changes when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated and given its holder only once; a reused convertView is assumed to
     * come from this adapter, so its tag is cast back to RowHolder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_old_list, parent, false);
            holder = newHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // bind runs for new and reused rows alike, so it must set every part of the row it uses.
        bind(holder, getItem(position));
        return convertView;
    }

    /** 行的 holder；要以别的 holder 类型放进 tag 的子类覆盖它 */
    protected RowHolder newHolder(View row) {
        // Called only when a row is first inflated; the holder it returns stays in the row's tag
        // for later reuse.
        return new RowHolder(row);
    }

    /**
     * Fills one row; getView calls it with the item at that row's position.
     */
    protected abstract void bind(RowHolder holder, T item);

    /** 填三行文字，空的一行隐藏 */
    protected void setTexts(RowHolder holder, CharSequence title, CharSequence content, CharSequence time) {
        setText(holder.title, title);
        setText(holder.content, content);
        setText(holder.time, time);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. The text is set before the visibility check, so
     * null clears the old text and hides the line.
     */
    private static void setText(android.widget.TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** 头像或图标；没有地址时隐藏 */
    protected void setIcon(RowHolder holder, String url) {
        // With no url the view is hidden and no load starts; an older image may stay in the view,
        // but it is not visible.
        holder.icon.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance(context).display(holder.icon, url, ImageOptions.getAvatarOptions(context));
        }
    }
}
