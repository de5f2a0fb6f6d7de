/*
 * The handler is built on the main looper, so messages sent from the download thread are handled
 * on the UI thread, where the adapter may be changed. The adapter is fetched from the supplier for
 * each message, and a null adapter or any other what value is ignored.
 */
package com.cyrodor.chuangyebao.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;

import java.util.function.Supplier;

/**
 * 收到下载线程的结果：图中有二维码（what 为 1）时给对话框加上“识别图中二维码”
 */
public class SaveImageHandler extends Handler {
	static final int QR_FOUND = 1;
	private final Supplier<ArrayAdapter<String>> adapter;

	public SaveImageHandler(WebActivity activity) {
		this(() -> activity.dialogAdapter);
	}

	SaveImageHandler(Supplier<ArrayAdapter<String>> adapter) {
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayAdapter<String> dialogAdapter = adapter.get();
		if (msg.what == QR_FOUND && dialogAdapter != null) {
			// Each QR_FOUND message adds one more entry, and notifying the adapter lets an open
			// list redraw.
			dialogAdapter.add("识别图中二维码");
			dialogAdapter.notifyDataSetChanged();
		}
	}
}
