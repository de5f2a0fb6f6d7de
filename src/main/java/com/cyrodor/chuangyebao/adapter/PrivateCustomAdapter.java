/*
 * Two-line list of custom options: the option name on the first line and the chosen content on the
 * second.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.PrivateCustomInfo;

import java.util.List;

/**
 * 私人定制的选项：选项名和已选的内容
 */
public class PrivateCustomAdapter extends TextListAdapter<PrivateCustomInfo> {

	public PrivateCustomAdapter(Context context, List<PrivateCustomInfo> list) {
		super(context, list);
	}

	@Override
	protected boolean hasSubtitle() {
		return true;
	}

	@Override
	protected CharSequence getTitle(PrivateCustomInfo item) {
		return item.getOptionName();
	}

	@Override
	protected CharSequence getSubtitle(PrivateCustomInfo item) {
		return item.getOptionContext();
	}
}
