/*
 * Reuses AmoyClassifyAdapter unchanged, so each cell shows the AmoyCategoryInfo's icon resource
 * and category name.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;

import java.util.List;

/**
 * 创业机会侧栏的行业格子，同 {@link AmoyClassifyAdapter}
 */
public class AmoyCategoryGridAdapter extends AmoyClassifyAdapter {

	public AmoyCategoryGridAdapter(Context context, List<AmoyCategoryInfo> list) {
		super(context, list);
	}
}
