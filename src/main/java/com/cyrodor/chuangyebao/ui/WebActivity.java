/*
 * Hosts a CustomWebView page described by a WebInfo passed in the launching intent, with optional
 * share, close and bottom navigation controls chosen from that object. initializationLayout reads
 * the extras and sets up the header. It then wires the view to a JavaScript bridge and to chrome
 * and navigation clients before loading the URL. A long press on an image starts a background
 * download that fills bitmap, qrResult and hasQrCode while a save dialog opens; saveImage and
 * loadQrContent then act on those shared fields. Back handling walks the page history first and
 * only then leaves, returning to TreasureTabHost when the page was opened from the splash screen
 * or WebInfo's type flag is set.
 */
package com.cyrodor.chuangyebao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageUtils;
import com.cyrodor.chuangyebao.view.myzxing.CustomDialog;
import com.cyrodor.chuangyebao.view.myzxing.CustomWebView;
import com.cyrodor.chuangyebao.view.myzxing.DecodeImage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("JavascriptInterface")
public class WebActivity extends BaseActivity implements CustomWebView.LongClickCallBack {
	@ViewInject(R.id.header_nav)
	RelativeLayout headerNav;
	@ViewInject(R.id.top_title)
	TextView topTitle;
	@ViewInject(R.id.img_share)
	ImageView imgShare;
	@ViewInject(R.id.webview)
	CustomWebView webview;

	@ViewInject(R.id.myProgressBar)
	ProgressBar progressBar;

	@ViewInject(R.id.img_webview_cancel)
	ImageView imgWebviewCancel;

	/** 底部浏览器相关 */
	@ViewInject(R.id.ll_menu)
	LinearLayout llMenu;
	@ViewInject(R.id.browser_bottom)
	LinearLayout browserBottom;
	@ViewInject(R.id.browser_back)
	ImageView browserBack;
	@ViewInject(R.id.browser_forward)
	ImageView browserForward;
	@ViewInject(R.id.browser_reload)
	ImageView browserReload;
	@ViewInject(R.id.browser_stop)
	ImageView browserStop;

	/**
	 * Null when the intent carries no TAG_WEB_INFO extra or reading the extras fails; the back and
	 * close paths check it, but clickBtnShare does not.
	 */
	WebInfo webInfo;

	/**
	 * Read from the "isSplash" extra, defaulting to false; when true, leaving this screen through
	 * close or back always starts TreasureTabHost first.
	 */
	private boolean fromSplash;

	/**
	 * Fetches an image with a GET and decodes it. It returns null on a non-200 status, on any
	 * exception, or when the bytes are not a decodable image. It blocks on network I/O with a 5000
	 * ms connect timeout, so it belongs off the main thread. The inner finally closes the stream
	 * before the outer finally disconnects.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			URL getUrl = new URL(url);
			conn = (HttpURLConnection) getUrl
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(is);
				} finally {
					is.close();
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

	/** 更新导航栏 */
	final void updateNavButtons(WebView view, String url) {
		// A finished load leaves nothing to stop, so reload replaces stop; the back and forward
		// icons switch to their active drawables only when the WebView's history allows that move.
		browserReload.setVisibility(View.VISIBLE);
		browserStop.setVisibility(View.GONE);
		if (view.canGoBack()) {
			browserBack.setImageResource(R.drawable.browser_back_click);
		} else {
			browserBack.setImageResource(R.drawable.browser_back);
		}
		if (view.canGoForward()) {
			browserForward.setImageResource(R.drawable.browser_forward_click);
		} else {
			browserForward.setImageResource(R.drawable.browser_forward);
		}
	}

	/** 存图到手机对话框 */
	private CustomDialog saveDialog;
	ArrayAdapter<String> dialogAdapter;

	/** 弹出 保存到手机对话框 */
	private void showSaveDialog() {
		// A new single-entry adapter and a new dialog are built on every call, so each long press
		// gets a fresh dialog.
		dialogAdapter = new ArrayAdapter<String>(WebActivity.this,
				R.layout.myzxing_item_dialog);
		dialogAdapter.add("保存到手机");
		saveDialog = new SaveImageDialog(WebActivity.this, WebActivity.this,
				R.layout.myzxing_custom_dialog);
		saveDialog.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new SaveImageHandler(this);
	/**
	 * Kept in step with qrResult by decodeQrFromUrl: true exactly when the last decode returned a
	 * result.
	 */
	boolean hasQrCode;
	private Result qrResult;
	private Bitmap bitmap;

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; if none exists or the URL cannot be
	 * opened, the exception is only logged.
	 */
	private void openSystemBrowser(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception e) {
			Log.v("Browser.sysBrowser:", "Exception");
		}
	}

	/**
	 * Saves whatever bitmap the last decodeQrFromUrl stored, which is null if that download
	 * failed.
	 */
	final void saveImage() {
		ImageUtils.saveBitmap(mActivity, bitmap);
	}

	/**
	 * Downloads the image on the calling thread, then overwrites bitmap, qrResult and hasQrCode
	 * together; a failed download gives a null bitmap, which is passed as-is to the decoder.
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

	final void loadQrContent() {
		String content = qrResult.toString().trim();
		String scheme = Uri.parse(content).getScheme();
		if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !ApiClient.openOutside(webview, content)) {
			webview.loadUrl(content);
		}
	}

	/**
	 * Closing from a splash launch starts TreasureTabHost before finishing, so the user lands on
	 * the main tabs.
	 */
	@OnClick(R.id.img_webview_cancel)
	public void clickBtnCancel(View v) {
		if (fromSplash) {
			startActivity(new Intent(WebActivity.this, TreasureTabHost.class));
		}
		AppManager.getInstance().finishActivity(mActivity);
	}

	boolean navBackPressed = false;

	@OnClick(R.id.btn_reback)
	public void clickBtnReback(View v) {
		// Follows the same rules as the hardware back key in onKeyDown, and records the back
		// request on every path before any navigation.
		navBackPressed = true;
		if (fromSplash) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				startActivity(new Intent(WebActivity.this, TreasureTabHost.class));
				AppManager.getInstance().finishActivity(mActivity);
			}
		} else {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				if (webInfo != null && webInfo.isType()) {
					startActivity(new Intent(WebActivity.this,
							TreasureTabHost.class));
				}
				AppManager.getInstance().finishActivity(mActivity);
			}
		}
	}

	@OnClick(R.id.img_share)
	public void clickBtnShare(View v) {
		Intent intent = new Intent(WebActivity.this, ShareActivity.class);
		// Builds the share payload from webInfo's title, content, URL and thumbnail; the share
		// icon is made visible only in initializationLayout's non-null webInfo branch.
		ShareInfo shareInfo = new ShareInfo(webInfo.getTitle(), webInfo.getContent(), webInfo.getWapUrl(), webInfo.getThumb());
		intent.putExtra("TAG_SHARE_INFO", shareInfo);
		startActivity(intent);
	}

	/** 导航栏 */
	@OnClick({ R.id.browser_back, R.id.browser_forward, R.id.browser_earth,
			R.id.browser_reload, R.id.browser_stop })
	public void clickNav(View v) {
		// Each action is wrapped so that a failing WebView call is printed and ignored instead of
		// ending the activity; browser_earth opens the current page URL in an external app.
		switch (v.getId()) {
		case R.id.browser_back:
			try {
				webview.goBack();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.browser_forward:
			try {
				webview.goForward();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.browser_earth:
			try {
				openSystemBrowser(webview.getUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.browser_reload:
			try {
				webview.reload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.browser_stop:
			try {
				Toast.makeText(getApplicationContext(), "正在停止...",
						Toast.LENGTH_SHORT).show();
				webview.stopLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		// If getExtras() returns null, this throws and is caught, leaving webInfo null and
		// fromSplash false.
		try {
			webInfo = (WebInfo) getIntent().getExtras().getSerializable(
					"TAG_WEB_INFO");
			fromSplash = getIntent().getExtras().getBoolean("isSplash", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a WebInfo no page is loaded; the screen shows a generic title and the no-network
		// state instead.
		if (webInfo == null) {
			topTitle.setText("浏览器");
			progressBar.setVisibility(View.GONE);
			setUINoNetwork(View.VISIBLE);
		} else {
			topTitle.setText(webInfo.getTitle());

			if (webInfo.isShare()) {
				imgShare.setVisibility(View.VISIBLE);
			}
			if (webInfo.isShowNav()) {
				browserBottom.setVisibility(View.VISIBLE);
			}
			if (webInfo.isShowClose()) {
				imgWebviewCancel.setVisibility(View.VISIBLE);
			}
			if (webInfo.isHideHeader()) {
				headerNav.setVisibility(View.GONE);
			}

			// The menu is shown only when the title is exactly "个人主页".
			if (webInfo.getTitle().equals("个人主页")) {
				llMenu.setVisibility(View.VISIBLE);
				llMenu.setOnClickListener(new MenuClickListener(WebActivity.this));
			}
			// The long-press callback, the JavaScript bridge named "web2app" and both clients are
			// attached before loadUrl, so the first load already goes through them.
			webview.setLongClickCallBack(this);
			webview.setFocusable(true);
			webview.setFocusableInTouchMode(true);
			webview.addJavascriptInterface(new Web2AppBridge(WebActivity.this,
					this), "web2app");
			webview.setWebChromeClient(new WebProgressClient(this));

			webview.setWebViewClient(new WebNavigationClient(this));
			String urlstr = webInfo.getWapUrl();
			// The URL passes through initCookieUtil, and its return value is what gets loaded.
			String url = initCookieUtil(urlstr);
			webview.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键处理
		boolean ret = true;
		// Back is always consumed (returns true): history first, then leaving, with the same
		// TreasureTabHost rules as clickBtnReback; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navBackPressed = true;
			if (fromSplash) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					startActivity(new Intent(WebActivity.this,
							TreasureTabHost.class));
					AppManager.getInstance().finishActivity(mActivity);
				}
			} else {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					if (webInfo != null && webInfo.isType()) {
						startActivity(new Intent(WebActivity.this,
								TreasureTabHost.class));
					}
					AppManager.getInstance().finishActivity(mActivity);
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The dialog is shown without waiting for the download thread, so until the thread finishes,
	 * bitmap, qrResult and hasQrCode still hold the previous press's values or their defaults.
	 */
	@Override
	public void onLongClickCallBack(String url) {
		// 异步下载
		new SaveImageThread(this, url).start();

		// 确认弹出框处理
		showSaveDialog();
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Posts PendingLoadTask to the WebView's message queue, so it runs later on the UI thread even
	 * when this is called from another thread.
	 */
	public void loadPendingPage() {
		webview.post(new PendingLoadTask(this));
	}
}
