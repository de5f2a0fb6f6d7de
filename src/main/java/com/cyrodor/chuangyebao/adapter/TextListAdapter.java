/*
 * Base for simple list adapters built on the stock one-line and two-line row layouts. Subclasses
 * give the first line through getTitle, and may give a second line, a top icon and another row
 * layout through hooks. getView reuses convertView, sets text1 and its icon, colours the title
 * when selectedTitle is set, and fills text2 only when hasSubtitle is true. The constructor and
 * setList turn a null list into an empty ArrayList, so getCount gives 0 instead of failing.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧页面的列表适配器：一行一条数据，用系统的一行或两行文字布局显示；没有数据（null）时为空列表
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected List<T> list;
	/** 文字同它的一行显示成红色（当前所选的筛选项）；null 时不标 */
	protected String selectedTitle;

	protected TextListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public List<T> getList() {
		return list;
	}

	/** 换成新的一页数据 */
	public void setList(List<T> list) {
		// Replaces the reference rather than the contents, so the caller's old list is left as it
		// was.
		this.list = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	/** 接上下一页数据 */
	public void addList(List<T> more) {
		// A null page only refreshes the view. Otherwise its items are appended to the held list
		// itself, which is the caller's own list when one was passed in.
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 第一行文字 */
	protected abstract CharSequence getTitle(T item);

	/** 第二行文字 */
	protected CharSequence getSubtitle(T item) {
		// Read by getView only when hasSubtitle returns true.
		return null;
	}

	/** 文字上方的图标；0 为没有 */
	protected int getIcon(T item) {
		return 0;
	}

	/** 有第二行文字时用两行的布局 */
	protected boolean hasSubtitle() {
		return false;
	}

	/**
	 * An override must still contain android.R.id.text1, and text2 as well when hasSubtitle is
	 * true.
	 */
	protected int getRowLayout() {
		return hasSubtitle() ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no view to reuse; a recycled row keeps its old layout,
			// so getRowLayout should give the same layout for every row.
			convertView = LayoutInflater.from(context).inflate(getRowLayout(), parent, false);
		}
		T item = list.get(position);
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		title.setText(getTitle(item));
		// Passing 0 clears the drawable, so a recycled row does not keep the previous item's icon.
		title.setCompoundDrawablesWithIntrinsicBounds(0, getIcon(item), 0, 0);
		if (selectedTitle != null) {
			// Compares the text as shown: title "A" with selectedTitle "A" turns red (0xffff0000),
			// and any other title is set to 0xff333333.
			title.setTextColor(selectedTitle.equals(String.valueOf(title.getText())) ? 0xffff0000 : 0xff333333);
		}
		// Only the two-line layout has text2; in a one-line row findViewById would return null.
		if (hasSubtitle()) {
			((TextView) convertView.findViewById(android.R.id.text2)).setText(getSubtitle(item));
		}
		return convertView;
	}
}
