/*
 * When started, run decodes the URL on this thread rather than the UI thread. It sends QR_FOUND to
 * the handler only when decoding succeeds, and otherwise sends nothing. The handler and the decode
 * method are bound at construction.
 */
package com.cyrodor.chuangyebao.ui;

import android.os.Handler;

import java.util.function.Predicate;

/**
 * 下载长按的图片并识别其中的二维码，结果交给页面的 handler
 */
public class SaveImageThread extends Thread {
	private final String url;
	private final Predicate<String> decodeQr;
	private final Handler handler;

	public SaveImageThread(WebActivity activity, String url) {
		this(url, activity::decodeQrFromUrl, activity.handler);
	}

	SaveImageThread(String url, Predicate<String> decodeQr, Handler handler) {
		this.url = url;
		this.decodeQr = decodeQr;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (decodeQr.test(url)) {
			handler.sendEmptyMessage(SaveImageHandler.QR_FOUND);
		}
	}
}
