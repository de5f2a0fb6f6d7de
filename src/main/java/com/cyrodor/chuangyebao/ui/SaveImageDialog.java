/*
 * The dialog shows the page's own dialog adapter, so an entry that the QR handler adds later
 * appears in a dialog that is already open. The public constructor binds the WebActivity's adapter
 * and its saveImage and loadQrContent methods. The package constructor takes these directly, so
 * other pages can reuse the dialog.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrodor.chuangyebao.view.myzxing.CustomDialog;

/**
 * 长按网页图片后弹出的对话框：第一项“保存到手机”，识别出二维码后再多一项“识别图中二维码”
 */
public class SaveImageDialog extends CustomDialog {
	private final ArrayAdapter<String> adapter;
	private final Runnable saveImage;
	private final Runnable openQrCode;

	public SaveImageDialog(Context context, WebActivity activity, int layoutId) {
		this(context, layoutId, activity.dialogAdapter, activity::saveImage, activity::loadQrContent);
	}

	SaveImageDialog(Context context, int layoutId, ArrayAdapter<String> adapter, Runnable saveImage,
			Runnable openQrCode) {
		super(context, layoutId);
		this.adapter = adapter;
		this.saveImage = saveImage;
		this.openQrCode = openQrCode;
	}

	@Override
	public void initViews() {
		ListView listView = new ListView(getContext());
		((ViewGroup) findViewById(android.R.id.content)).addView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the action runs. Position 0 saves the image, and
				// every other position runs the QR action.
				dismiss();
				if (position == 0) {
					saveImage.run();
				} else {
					openQrCode.run();
				}
			}
		});
	}
}
