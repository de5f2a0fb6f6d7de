/*
 * Replaces TextListAdapter's row view with a vertical, centered cell built in code: an ImageView
 * with id img_icon above a TextView. Each bind sets the image from the label's resource id and the
 * text from getTitle.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.HomeLableInfo;

import java.util.List;

/**
 * 引导页的身份格子：图标（img_icon，选中时页面换成按下的图标）和名字
 */
public class GuideLabelAdapter extends TextListAdapter<HomeLableInfo> {

	public GuideLabelAdapter(Context context, List<HomeLableInfo> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getTitle(HomeLableInfo item) {
		return item.getTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The children are read back by index, so the icon must stay at 0 and the text at 1; the
		// img_icon id makes the icon reachable through findViewById.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(context);
			icon.setId(R.id.img_icon);
			cell.addView(icon);
			cell.addView(new TextView(context));
		}
		HomeLableInfo item = list.get(position);
		((ImageView) cell.getChildAt(0)).setImageResource(item.getResId());
		((TextView) cell.getChildAt(1)).setText(getTitle(item));
		return cell;
	}
}
