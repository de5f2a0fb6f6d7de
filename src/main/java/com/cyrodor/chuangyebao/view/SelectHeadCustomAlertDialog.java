/*
 * Builds an AlertDialog whose window content is replaced by a white vertical panel of three
 * centred text rows, and pins the window to the bottom of the screen. The constructor shows the
 * dialog through showPanel and then adds the rows with addItem. Each setter only attaches a click
 * listener to one row, so callers wire the behaviour after construction and close the dialog with
 * dismiss.
 */
package com.cyrodor.chuangyebao.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择图片来源的对话框，一创建就显示：拍照（确定按钮）、从相册选择（否定按钮）、取消。
 * 各按钮做什么由页面设置，页面自己调用 dismiss。
 */
public class SelectHeadCustomAlertDialog {
	AlertDialog ad;
	TextView takePhoto;
	TextView pickPhoto;
	TextView cancel;

	public SelectHeadCustomAlertDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		LinearLayout layout = showPanel(ad);
		takePhoto = addItem(layout, "拍照");
		pickPhoto = addItem(layout, "从相册选择");
		cancel = addItem(layout, "取消");
		// Gravity is set on the window after it has been shown and filled, so the panel sits at
		// the bottom edge.
		ad.getWindow().setGravity(Gravity.BOTTOM);
	}

	/** 显示对话框，内容换成一个白底的竖排面板并返回它 */
	static LinearLayout showPanel(AlertDialog ad) {
		// Shown first so the window exists before its content is replaced.
		ad.show();
		LinearLayout layout = new LinearLayout(ad.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		ad.getWindow().setContentView(layout);
		return layout;
	}

	static TextView addItem(LinearLayout layout, String text) {
		TextView item = new TextView(layout.getContext());
		item.setText(text);
		item.setTextSize(16);
		item.setTextColor(Color.BLACK);
		item.setGravity(Gravity.CENTER);
		// The 50dp row height is converted to pixels, for example 100 px at density 2, so every
		// row keeps the same physical height.
		int height = (int) (50 * layout.getResources().getDisplayMetrics().density);
		// MATCH_PARENT width makes the whole row tappable, not only the text.
		layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return item;
	}

	public void dismiss() {
		ad.dismiss();
	}

	/** 拍照 */
	public void setPositiveButton(View.OnClickListener listener) {
		takePhoto.setOnClickListener(listener);
	}

	/** 从相册选择 */
	public void setNegativeButton(View.OnClickListener listener) {
		pickPhoto.setOnClickListener(listener);
	}

	public void setCancelButton(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}
}
