/*
 * Names the three buttons of SelectHeadCustomAlertDialog for the avatar choice: take photo is the
 * positive button and pick from album is the negative one.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.view.View;

/**
 * 选择头像来源的对话框，一创建就显示：拍照、从相册选择、取消。
 */
public class AvatarPickerDialog extends SelectHeadCustomAlertDialog {

	public AvatarPickerDialog(Context context) {
		super(context);
	}

	public void setTakePhotoListener(View.OnClickListener listener) {
		setPositiveButton(listener);
	}

	public void setPickPhotoListener(View.OnClickListener listener) {
		setNegativeButton(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		setCancelButton(listener);
	}
}
