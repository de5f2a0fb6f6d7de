/*
 * Shows toasts after swapping the handler inside each Toast's internal TN object for a wrapper
 * that catches and drops exceptions thrown while it dispatches a message. The static block looks
 * up the private mTN and mHandler fields once by reflection, and hook uses them on every toast
 * before show. If the lookup or the swap fails, the error is ignored and the toast is shown
 * without the wrapper.
 */
package org.lorsanex.footstone.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {

	private static Field sField_TN;
	private static Field sField_TN_Handler;

	static {
		try {
			sField_TN = Toast.class.getDeclaredField("mTN");
			sField_TN.setAccessible(true);
			sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
			sField_TN_Handler.setAccessible(true);
		} catch (Exception e) {
		}
	}

	private static void hook(Toast toast) {
		try {
			Object tn = sField_TN.get(toast);
			Handler originHandler = (Handler) sField_TN_Handler.get(tn);
			sField_TN_Handler.set(tn, new SafelyHandlerWarpper(originHandler));
		} catch (Exception e) {
		}
	}

	public static void show(Context context,CharSequence text, int duration) {
		// A null context or empty text shows nothing.
		if (context != null && !TextUtils.isEmpty(text)) {
			Toast toast = Toast.makeText(context,text,duration);
			hook(toast);
			toast.show();
		}
	}

	public static void show(Context context, int resId, int duration) {
		if (context != null) {
			Toast toast = Toast.makeText(context,resId,duration);
			hook(toast);
			toast.show();
		}
	}

	public static void show(Context context, CharSequence text) {
		show(context,text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		show(context, resId, Toast.LENGTH_LONG);
	}

	//--------------------------Hook 掉 Toast-------------------------//
	private static class SafelyHandlerWarpper extends Handler {

		private Handler impl;

		/**
		 * 将原Toast的Handler替换掉
		 *
		 * @param handler 原本的Handler
		 */
		public SafelyHandlerWarpper(Handler handler) {
			impl = handler;
		}

		@Override
		public void dispatchMessage(Message msg) {
			try {
				// super.dispatchMessage routes to handleMessage, which forwards to the original
				// handler, and any exception thrown along the way is discarded here.
				super.dispatchMessage(msg);
			} catch (Exception e) {
			}
		}

		@Override
		public void handleMessage(Message msg) {
			impl.handleMessage(msg);//需要委托给原Handler执行
		}
	}
}
