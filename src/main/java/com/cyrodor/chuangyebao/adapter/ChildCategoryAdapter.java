/*
 * Titles each row with the ChildCategoryInfo name and stores selectedName in the inherited
 * selectedTitle field right after the base constructor runs.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.ChildCategoryInfo;

import java.util.List;

/**
 * 子分类列表；名字同当前所选（selectedName）的一项显示成红色
 */
public class ChildCategoryAdapter extends TextListAdapter<ChildCategoryInfo> {

	public ChildCategoryAdapter(Context context, List<ChildCategoryInfo> list, String selectedName) {
		super(context, list);
		this.selectedTitle = selectedName;
	}

	@Override
	protected CharSequence getTitle(ChildCategoryInfo item) {
		return item.getName();
	}
}
