/*
 * Single-choice list of strings on the stock single-choice row. TextListAdapter fills text1, and
 * getView then ticks the row whose position equals selectedPosition.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * 单选的选项列表；没有选中时 selectedPosition 为 -1
 */
public class OptionListAdapter extends TextListAdapter<String> {
	/**
	 * -1 matches no position, so no row is ticked.
	 */
	private int selectedPosition = -1;

	public OptionListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the list so the old row loses its tick and the new row gets one.
		notifyDataSetChanged();
	}

	@Override
	protected int getRowLayout() {
		return android.R.layout.simple_list_item_single_choice;
	}

	@Override
	protected CharSequence getTitle(String item) {
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((CheckedTextView) view.findViewById(android.R.id.text1)).setChecked(position == selectedPosition);
		return view;
	}
}
