/*
 * A lighter web screen that shows a WebInfo page in a CustomWebView with a pop-up progress bar. It
 * shares the same long-press flow: a background thread downloads the pressed image into bitmap and
 * qrResult while a save dialog opens. saveImage or loadQrContent then use those fields. Back walks
 * the page history and otherwise just finishes, with no return to a tab host.
 */
package com.cyrodor.chuangyebao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.zxing.Result;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageUtils;
import com.cyrodor.chuangyebao.view.myzxing.CustomDialog;
import com.cyrodor.chuangyebao.view.myzxing.CustomWebView;
import com.cyrodor.chuangyebao.view.myzxing.DecodeImage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebSimpleActivity extends BaseActivity implements
		CustomWebView.LongClickCallBack {

	@ViewInject(R.id.webview)
	CustomWebView webview;

	/**
	 * Stays null when the extras are missing or unreadable, in which case initializationLayout
	 * leaves at once through rebackClick.
	 */
	private WebInfo webInfo;

	/** 存图到手机对话框 */
	private CustomDialog saveDialog;
	ArrayAdapter<String> dialogAdapter;

	/** 弹出 保存到手机对话框 */
	private void showSaveDialog() {
		dialogAdapter = new ArrayAdapter<String>(WebSimpleActivity.this,
				R.layout.myzxing_item_dialog);
		dialogAdapter.add("保存到手机");
		saveDialog = new WebSimpleSaveDialog(WebSimpleActivity.this,
				WebSimpleActivity.this, R.layout.myzxing_custom_dialog);
		saveDialog.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new WebSimpleSaveHandler(this);
	boolean hasQrCode;
	private Result qrResult;
	private Bitmap bitmap;

	/**
	 * Runs the private download on the calling thread and replaces bitmap, qrResult and hasQrCode
	 * together; hasQrCode is true only when a result was decoded.
	 */
	final boolean decodeQrFromUrl(String url) {
		bitmap = downloadBitmap(url);
		qrResult = DecodeImage.handleQRCodeFormBitmap(bitmap);
		if (qrResult == null) {
			hasQrCode = false;
		} else {
			hasQrCode = true;
		}
		return hasQrCode;
	}

	/**
	 * Returns null on a non-200 status, on any exception or on undecodable data; the connect
	 * timeout is 5000 ms and the stream is closed before the connection is disconnected.
	 */
	private Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	final void saveImage() {
		ImageUtils.saveBitmap(mActivity, bitmap);
	}

	/**
	 * qrResult must be non-null here. Only http or https content, in any letter case, is loaded,
	 * and only if ApiClient.openOutside returns false.
	 */
	final void loadQrContent() {
		String content = qrResult.toString().trim();
		String scheme = Uri.parse(content).getScheme();
		if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !ApiClient.openOutside(webview, content)) {
			webview.loadUrl(content);
		}
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		try {
			webInfo = (WebInfo) getIntent().getExtras().getSerializable(
					"TAG_WEB_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webInfo == null) {
			rebackClick(null);
		} else {
			// The progress bar is shown before loading; the clients and the "web2app" bridge are
			// attached before loadUrl, so the first page already uses them.
			setUIPopProgessBarVisible(View.VISIBLE);
			webview.setLongClickCallBack(this);
			webview.setFocusable(true);
			webview.setFocusableInTouchMode(true);
			webview.addJavascriptInterface(new Web2AppBridge(
					WebSimpleActivity.this, this), "web2app");
			webview.setWebChromeClient(new WebSimpleChromeClient(this));
			webview.setWebViewClient(new WebSimpleViewClient(this));
			String urlstr = webInfo.getWapUrl();
			String url = initCookieUtil(urlstr);
			webview.loadUrl(url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for request 102 acts: the current page is reloaded rather than
		// webInfo's URL being loaded afresh, and any exception is silently dropped.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 102) {
				try {
					setUIPopProgessBarVisible(View.VISIBLE);

					String urlstr = webInfo.getWapUrl();
					String url = initCookieUtil(urlstr);

					webview.reload();

				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键处理
		boolean ret = false;
		// Back is consumed in both branches, going back in history when possible and otherwise
		// finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				AppManager.getInstance().finishActivity(mActivity);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The save dialog opens at once while the download thread is still running, so bitmap and
	 * qrResult may lag behind the press.
	 */
	@Override
	public void onLongClickCallBack(String url) {
		// 异步下载
		new WebSimpleSaveThread(this, url).start();

		// 确认弹出框处理
		showSaveDialog();
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_web_simple);
	}

}
