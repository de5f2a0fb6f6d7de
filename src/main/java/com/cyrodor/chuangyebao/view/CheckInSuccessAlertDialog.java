/*
 * Builds an alert dialog through SelectHeadCustomAlertDialog's panel helpers, with a fixed "签到成功"
 * row and two rows that start empty. The experience and coin setters fill those rows later, and
 * dismiss closes the dialog.
 */
package com.cyrodor.chuangyebao.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 签到成功的提示，一创建就显示：获得的经验和金币。
 */
public class CheckInSuccessAlertDialog {
	AlertDialog ad;
	TextView experNum;
	TextView coinNum;

	public CheckInSuccessAlertDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		LinearLayout layout = SelectHeadCustomAlertDialog.showPanel(ad);
		SelectHeadCustomAlertDialog.addItem(layout, "签到成功");
		// The two empty rows are kept as fields so that the setters can write into them after
		// construction; until a setter runs, its row stays blank.
		experNum = SelectHeadCustomAlertDialog.addItem(layout, "");
		coinNum = SelectHeadCustomAlertDialog.addItem(layout, "");
	}

	/** 获得的经验，如 "+5" */
	public void setExperNum(String exper) {
		experNum.setText("经验 " + exper);
	}

	/** 获得的金币，如 "+2" */
	public void setCoinNum(String coin) {
		coinNum.setText("金币 " + coin);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
