/*
 * Shows a toast with the maximum image count when the adapter posts MSG_TOO_MANY.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrodor.chuangyebao.adapter.ImageGridAdapter;
import com.cyrodor.chuangyebao.utils.ToastUtils;

/**
 * 适配器的消息：选多了时提示最多几张
 */
public class ImageGridHandler extends Handler {
	private final ImageGridActivity activity;

	public ImageGridHandler(ImageGridActivity activity) {
		// The main looper runs the toast on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == ImageGridAdapter.MSG_TOO_MANY) {
			ToastUtils.showToast(activity, "最多选择" + ImageGridAdapter.MAX + "张图片");
		}
	}
}
