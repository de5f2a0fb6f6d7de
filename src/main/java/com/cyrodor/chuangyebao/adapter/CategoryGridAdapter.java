/*
 * Accepts a mixed list by copying it into a new List<Object>. AmoyCategoryInfo items give their
 * name and icon resource; any other item is cast to ProjectCategoryInfo for its name, with icon 0.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业分类格子：AmoyCategoryInfo（带图标）或 ProjectCategoryInfo 的名字
 */
public class CategoryGridAdapter extends TextListAdapter<Object> {

	public CategoryGridAdapter(Context context, List<?> list) {
		super(context, new ArrayList<Object>(list));
	}

	@Override
	protected CharSequence getTitle(Object item) {
		if (item instanceof AmoyCategoryInfo) {
			return ((AmoyCategoryInfo) item).getAmoyCategoryName();
		}
		return ((ProjectCategoryInfo) item).getName();
	}

	@Override
	protected int getIcon(Object item) {
		return item instanceof AmoyCategoryInfo ? ((AmoyCategoryInfo) item).getAmoyResId() : 0;
	}
}
