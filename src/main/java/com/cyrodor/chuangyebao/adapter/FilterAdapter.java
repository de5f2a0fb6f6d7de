/*
 * Titles each filter with targetName when it is non-null and falls back to name, and stores
 * selectedName in the inherited selectedTitle field.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.FilterInfo;

import java.util.List;

/**
 * 筛选项列表（淘商机的投资额档显示 targetName，项目列表的筛选条件显示 name）；名字同当前所选（selectedName）的一项显示成红色
 */
public class FilterAdapter extends TextListAdapter<FilterInfo> {

	public FilterAdapter(Context context, List<FilterInfo> list, String selectedName) {
		super(context, list);
		this.selectedTitle = selectedName;
	}

	@Override
	protected CharSequence getTitle(FilterInfo item) {
		return item.getTargetName() != null ? item.getTargetName() : item.getName();
	}
}
