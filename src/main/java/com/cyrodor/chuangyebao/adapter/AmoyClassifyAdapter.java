/*
 * Maps each AmoyCategoryInfo to a cell for the TextListAdapter base through two hooks: getTitle
 * supplies the category name and getIcon supplies its drawable resource id.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;

import java.util.List;

/**
 * 创业机会的行业格子：图标和行业名
 */
public class AmoyClassifyAdapter extends TextListAdapter<AmoyCategoryInfo> {

	public AmoyClassifyAdapter(Context context, List<AmoyCategoryInfo> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getTitle(AmoyCategoryInfo item) {
		return item.getAmoyCategoryName();
	}

	@Override
	protected int getIcon(AmoyCategoryInfo item) {
		return item.getAmoyResId();
	}
}
