/*
 * Keeps decoded bitmaps in a soft-reference map keyed by path or URL and shows them in image
 * views. displayImage uses the local path as key when one is given, else the network URL; a live
 * cached bitmap is shown at once, otherwise the view is cleared and a LoadBitmapTask thread is
 * started with this activity. loadSampledBitmap decodes a file scaled down to fit 256 by 256, and
 * cacheBitmap stores results.
 */
package com.cyrodor.chuangyebao.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity {

	/**
	 * Soft references let the collector free bitmaps under memory pressure, so a key can stay
	 * while its bitmap is gone.
	 */
	private HashMap<String, SoftReference<Bitmap>> softRefCache = new HashMap<String, SoftReference<Bitmap>>();

	public Handler handler = new Handler();
	public final String tag = this.getClass().getSimpleName();

	/**
	 * 从文件解码Bitmap,按最大宽高缩小采样以减少内存占用.
	 * 占用内存大小=图片长宽*解码器解码大小.
	 * 
	 * @param uri
	 *            图片文件路径
	 * @return 解码后的Bitmap
	 * @throws IOException
	 *             读取文件失败
	 */
	public Bitmap loadSampledBitmap(String uri) throws IOException {
		// 这里设置最大显示宽度为256,高度为256
		int MAX_WIDTH = 256;
		int MAX_HEIGHT = 256;

		// 拿到图片的宽和高
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(uri)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the size, and the consumed stream is then reopened for the
		// real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);
		bis.close();

		// 计算缩放比例
		int ratio = 0;
		
		// Halves until both sides fit: 1000x600 stops at ratio 2, giving inSampleSize 4 and about
		// 250x150.
		while ((options.outWidth >> ratio) > MAX_WIDTH || (options.outHeight >> ratio) > MAX_HEIGHT) {
			ratio++;
		}
		
		// 设置好缩放比例后，加载图片进内容 
		bis = new BufferedInputStream(new FileInputStream(new File(uri)));
		options.inSampleSize = (int) Math.pow(2.0, ratio);
		options.inJustDecodeBounds = false;
		
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(bis, null, options);
		} finally {
			bis.close();
		}
		
		return bitmap;
	}


	/**
	 * 展现图片，本地缓存找不到则获取网络图片
	 * 
	 * @param view
	 *            ImageView
	 * @param localUrl
	 *            本地网址
	 * @param netUrl
	 *            网络网址
	 * @param callback
	 *            结果回调
	 */
	public void displayImage(ImageView view, String localUrl, String netUrl, BitmapCallback callback) {

		if (TextUtils.isEmpty(localUrl) && TextUtils.isEmpty(netUrl)) {
			Log.e(tag, "no paths pass in");
			return;
		}

		String url;
		boolean isLocal;
		if (!TextUtils.isEmpty(localUrl)) {
			url = localUrl;
			isLocal = true;
		} else if (!TextUtils.isEmpty(netUrl)) {
			url = netUrl;
			isLocal = false;
		} else {
			return;
		}

		if (softRefCache.containsKey(url)) {
			// A cleared reference returns null here, which falls through to a reload.
			Bitmap bmp = softRefCache.get(url).get();
			if (bmp != null) {
				if (callback != null) {
					// The callback gets netUrl even when the local path was the key.
					callback.onBitmapLoaded(view, bmp, netUrl);
				}
				view.setImageBitmap(bmp);
				Log.d(tag, "hit cache");
				return;
			}
		}

		// Blanks the view so its previous image is not shown while loading.
		view.setImageBitmap(null);
		new LoadBitmapTask(BitmapCache.this, isLocal, localUrl, netUrl, url, callback, view).start();
	}

	/**
	 * 写入图片SoftReference缓存
	 * 
	 * @param url
	 *            缓存键
	 * @param bmp
	 *            要缓存的图片
	 */
	public void cacheBitmap(String url, Bitmap bmp) {
		if (!TextUtils.isEmpty(url) && bmp != null) {
			softRefCache.put(url, new SoftReference<Bitmap>(bmp));
		}
	}

}
