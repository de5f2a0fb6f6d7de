/*
 * Each click on the profile menu builds a new report-type dialog, and the chosen type is reported
 * against the user id held in the activity's webInfo.
 */
package com.cyrodor.chuangyebao.ui;

import android.view.View;

import com.cyrodor.chuangyebao.view.SelectReportTypeDialog;

/**
 * 个人主页的菜单：选一个举报类型，举报这个用户
 */
public class MenuClickListener implements View.OnClickListener {
	private final WebActivity activity;

	public MenuClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The callback reads webInfo when a type is picked, not when the menu is clicked.
		new SelectReportTypeDialog(activity).setSelectTypeCB(new SelectReportTypeDialog.SelectTypeCB() {
			@Override
			public void onSelect(String type) {
				// 举报用户：source 为 2，没有对应的内容 id
				activity.doReport(type, activity.webInfo.getUserId(), "2", "0");
			}
		});
	}
}
