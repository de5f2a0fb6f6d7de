/*
 * Hosts an H5 page in a WebView and links it to native features. initView reads the "p0" value
 * (used as the first title), the "p1" page address and the "p2" token from saved state or launch
 * extras. initWebView then sets up the WebView, may sync a session cookie and, when an address is
 * given, registers JsBridge as "android" and loads that address. A page file input opens an image
 * picker, and the chosen file comes back through onActivityResult to the stored filePathCallback.
 * JsBridge lets pages on the loaded host share, dial and start login, and wxPay starts a WeChat
 * payment; two RxBus subscribers later load the pay result URL or the login redirect the page
 * registered.
 */
package com.cyrodor.chuangyebao.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.WXJsonInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.CookieUtil;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.FileUtils;
import org.lorsanex.footstone.utils.SharedUtils;

public class UploadH5Activity extends ActionbarActivity {
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Holds the WebView's pending file chooser callback between onShowFileChooser and
     * handleFileResult. It is static, so it is shared by every instance of this activity, and it
     * is cleared after each delivery so a callback is answered at most once.
     */
    public static ValueCallback filePathCallback;
    private LinearLayout actionBarLayout;
    private IWXAPI api;
    /**
     * The pay result URLs are set from the page through JsBridge.fxShopWxPay and read by the RxBus
     * subscriber fxShopWxPay when a pay result is posted.
     */
    private String paySuccessUrl;
    private String payFailUrl;

    private String url;
    private String cookieDomain;
    private String token;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_web;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @SuppressLint({"AddJavascriptInterface"})
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle bundle;
        // Saved state is used only if it holds "p0"; otherwise the launch extras are used, or an
        // empty bundle when there are none. With no extras at all, every key falls back to "", so
        // nothing is loaded and the bridge is not registered.
        if (null == savedInstanceState || !savedInstanceState.containsKey("p0")) {
            if (getIntent().getExtras() == null) {
                bundle = new Bundle();
            } else {
                bundle = getIntent().getExtras();
            }
        } else {
            bundle = savedInstanceState;
        }
        url = bundle.getString("p0", "");
        cookieDomain = bundle.getString("p1", "");
        token = bundle.getString("p2", "");
        webView = (WebView) findViewById(R.id.web_content);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        actionBarLayout = findViewById(R.id.actionbarll);
        // initWebView reads url, cookieDomain and token, so they must be assigned before this
        // call.
        initWebView();
        requestCameraPermission();
        actionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        actionBarLayout.setVisibility(View.GONE);
    }

    private void loadUrl(String url2load) {
        webView.loadUrl(url2load);
    }

    /**
     * Writes a cookie named CDTSC for cookieDomain by passing the domain and "CDTSC=" plus the
     * value to CookieUtil.replaceSessionCookies, then flushes it with CookieSyncManager. The
     * cookie is logged before and after the write. Any exception is swallowed, so a failed sync
     * leaves the page without the cookie and raises no error.
     */
    public void syncCookie(Context context, String cookie) {
        try {
            String domain = cookieDomain;
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            Logger.e("getCookie:  -----------" + cookieManager.getCookie(domain));
            cookieManager.setAcceptCookie(true);
            CookieUtil.replaceSessionCookies(domain, "CDTSC=" + cookie);
            CookieSyncManager.getInstance().sync();
            Logger.e("getCookie:  -----------" + cookieManager.getCookie(domain));
        } catch (Exception e) {

        }
    }

    private void requestCameraPermission() {
        int permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // Request code 13 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 13);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (13 == requestCode) {
            // On denial, if the system says a rationale should be shown (denied before but not
            // permanently), the request is repeated. Otherwise the permission cannot be asked for
            // again, so a toast tells the user to enable it in settings.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // 被禁用
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, 13);
                } else {
                    // 提示已被禁用，需用户手动开启权限
                    Toast.makeText(this, "拍照权限被禁用，请在权限管理修改",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        // File-URL pages are kept from reading other files or other origins, while file and
        // content access stay on for normal loads.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, compatibility mode lets an HTTPS page load some HTTP content,
            // which the WebView would otherwise block.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app will answer valueCallback itself.
                // The answer arrives later through onActivityResult with code 10003 and
                // handleFileResult.
                openGallery();
                filePathCallback = valueCallback;
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden and the close control is shown; any lower value updates
                // the bar and keeps it visible.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    setCloseVisible(true);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are swallowed without loading or dialing. Every other URL is loaded
                // in this same WebView instead of an outside browser.
                if (url.startsWith("tel:")) {
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed at each page start, so bridge methods that check this flag ignore
                // calls while a page from another host is loading or shown.
                bridgeAllowed = isTrustedUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitleText(view.getTitle());
            }
        });

        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Each download is fetched directly through ApiClient with no extra parameters. The
            // saved file's path or the error text is then shown to the user.
            ApiClient.getDirect(downloadUrl, null, new ResultCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    showDownloadedMessage(file);
                }

                public void showDownloadedMessage(File file) {
                    UploadH5Activity.this.showMessage("文件已下载到 " + file.getAbsolutePath());
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    UploadH5Activity.this.showMessage(message);
                }
            });
        });

        // The "p0" value is shown as the title until onPageFinished replaces it with the page's
        // own title.
        setTitleText(url);

        // The cookie is synced only when "p0" is exactly that literal and a token was passed. The
        // cookie is written before the first load, so the initial request can carry it.
        if (url != null && url.equals("分销商城") && !token.equals("")) {
            syncCookie(mActivity, token);
        }

        // With no cookieDomain, the page is neither bridged nor loaded, so the WebView stays
        // blank.
        if (!TextUtils.isEmpty(cookieDomain)) {
            webView.addJavascriptInterface(new JsBridge(), "android");
            loadUrl(cookieDomain);
        }
    }

    private void openGallery() {
        PictureSelector.create(UploadH5Activity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.style_picture_white)
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath(FileUtils.getAppDefPath(3))// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)// int 裁剪比例
                .compressSavePath(FileUtils.getAppDefPath(3))
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)// 同步压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(10003);// 结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10003) {
            handleFileResult(resultCode, data);
        }
    }

    /**
     * Does nothing if no chooser is pending. A cancelled pick, missing data or an empty list sends
     * null, which closes the WebView's chooser so it can be opened again. Otherwise the first
     * item's compressed path is sent as a file Uri. For example, a picked photo compressed to a
     * .png under the app's picture path becomes file Uri U, and on SDK above 18 the callback gets
     * new Uri[]{U}. The callback is then cleared.
     */
    private void handleFileResult(int resultCode, Intent data) {
        if (filePathCallback != null) {
            List<LocalMedia> mediaList = null;
            if (data != null && resultCode == RESULT_OK) {
                // 图片选择结果回调
                mediaList = PictureSelector.obtainMultipleResult(data);
            }
            if (mediaList == null || mediaList.size() == 0) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            String midResult = mediaList.get(0).getCompressPath();
            if (mediaList != null) {
                Uri result = Uri.fromFile(new File(midResult));
                // Above SDK 18 the callback expects a Uri array, as onShowFileChooser supplies; at
                // 18 or below a single Uri is passed.
                if (Build.VERSION.SDK_INT > 18) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallback.onReceiveValue(result);
                }
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // webView is set to null after destroy, so the RxBus subscribers test it for null before
        // loading.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    private void goBackOrFinish() {
        // Back first steps through the WebView history, and the activity finishes only when there
        // is none left. The toolbar back button uses the same path.
        if (webView.canGoBack()) {
            webView.goBack(); // 后退
        } else {
            finish();
        }
    }

    /**
     * Set by JsBridge.fxShopLogin and used by userLoginAfterAdvance after a login event.
     */
    private String loginRedirectUrl;

    /**
     * volatile because it is written on the main thread in onPageStarted but read in JsBridge
     * methods, which the WebView runs on its own background thread.
     */
    private volatile boolean bridgeAllowed;

    /**
     * A URL passes only if its host equals cookieDomain's host, ignoring case. A null URL or an
     * empty cookieDomain fails. For example, a page on the same host in upper case passes, but a
     * subdomain of that host does not, because the whole host string must match.
     */
    private boolean isTrustedUrl(String u) {
        if (u == null || TextUtils.isEmpty(cookieDomain)) {
            return false;
        }
        String host = Uri.parse(u).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(cookieDomain).getHost());
    }

    /**
     * The message "0" loads the success URL, and any other message loads the fail URL. Both URLs
     * must be registered by the page first.
     */
    @Subscribe(tags = {@Tag("/pay/order/pay")}, thread = ThreadMode.MAIN_THREAD)
    public void fxShopWxPay(String message) {
        if (webView != null) {
            if (message.equals("0")) {
                webView.loadUrl(paySuccessUrl);
            } else {
                webView.loadUrl(payFailUrl);
            }
        }
    }

    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void userLoginAfterAdvance(String message) {
        // The redirect is loaded only if it is on the trusted host. The token and sig are added
        // with "&", so the redirect is expected to already have a query. The cookie is synced
        // either way, so with token T and sig S it gets the value "CDTSC=token=T&sig=S".
        if (null != webView && message.equals("true")) {
            if (isTrustedUrl(loginRedirectUrl)) {
                String webH5Url = loginRedirectUrl + "&token=" + SharedUtils.getString("UserAuthToken") + "&sig=" + SharedUtils.getString("UserAuthTokenSig");
                webView.loadUrl(webH5Url);
            }
            syncCookie(mActivity, "token=" + SharedUtils.getString("UserAuthToken") + "&sig=" + SharedUtils.getString("UserAuthTokenSig"));
        }
    }

    /**
     * Exposed to page scripts as window.android. share, call and fxShopLogin return early unless
     * the current page passed isTrustedUrl.
     */
    public class JsBridge {

        @JavascriptInterface
        public void share(String url, int type, int categoryId, String link, String title, String content) {
            if (!bridgeAllowed) return;
            // The "default" tag and the page's arguments are passed to ShareDialog. The share
            // outcome is shown through showShareResult.
            ShareDialog newInstance = ShareDialog.newInstance("default", type, categoryId, link, title, content, url);
            newInstance.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int code, int type, String msg, boolean state) {
                    showShareResult(type, msg, state);
                }
            });
            newInstance.show(getMyFragmentManager(), "Shared");
        }

        @JavascriptInterface
        public void call(String telnum) {
            if (!bridgeAllowed) return;
            // ACTION_DIAL only fills in the number in the dialer. The intent is started whether
            // CALL_PHONE is granted or not, and request code 14 is not handled in
            // onRequestPermissionsResult.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telnum));
            int permissionState = ActivityCompat.checkSelfPermission(UploadH5Activity.this, Manifest.permission.CALL_PHONE);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(UploadH5Activity.this, new String[]{Manifest.permission.CALL_PHONE}, 14);
                startActivity(intent);
            } else {
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void wxPay(String info) {
            // The page passes order fields as JSON, which is mapped onto WXJsonInfo. The API is
            // created and registered with the appid from that JSON.
            WXJsonInfo wxJsonInfo = JSON.parseObject(info, WXJsonInfo.class);
            api = WXAPIFactory.createWXAPI(UploadH5Activity.this, wxJsonInfo.appid, false);
            api.registerApp(wxJsonInfo.appid);
            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
            // openWXApp returning false is reported as WeChat not being installed. The support
            // level is compared against a fixed threshold before any request is sent.
            if (api.openWXApp()) {
                if (isPaySupported) {// 判断支付是否可用
                    PayReq request = new PayReq();
                    request.appId = wxJsonInfo.appid;
                    request.partnerId = wxJsonInfo.partnerid;
                    request.prepayId = wxJsonInfo.prepayid;
                    request.timeStamp = wxJsonInfo.timestamp;
                    request.nonceStr = wxJsonInfo.noncestr;
                    request.sign = wxJsonInfo.sign;
                    // All other PayReq fields come from the page's JSON, but packageValue is
                    // always the literal "Sign=WXPay".
                    request.packageValue = "Sign=WXPay";
                    showMessage("正常调起支付...");
                    api.sendReq(request);
                } else {
                    showMessage("该微信版本不支持支付功能");
                }
            } else {
                showMessage("没有安装微信");
            }
        }

        @JavascriptInterface
        public void fxShopWxPay(String success, String fail) {
            // Only stores the URLs. The RxBus subscriber loads one of them when a pay result is
            // posted, so the page must call this before paying.
            paySuccessUrl = success;
            payFailUrl = fail;
        }

        @JavascriptInterface
        public void fxShopLogin(String redirectUrl) {
            if (!bridgeAllowed) return;
            // LoginActivity opens only when no login is recorded. The redirect is stored in both
            // cases and is used only when a "UserIsLogin" event of "true" arrives.
            boolean login = SharedUtils.getBoolean("UserIsLogin", false);
            if (!login) {
                advance(LoginActivity.class);
            }
            loginRedirectUrl = redirectUrl;
        }
    }
}
