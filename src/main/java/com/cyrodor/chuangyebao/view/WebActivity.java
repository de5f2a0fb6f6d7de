/*
 * Hosts a WebView page whose title, URL or HTML, cookie value, launch flag and channel id arrive
 * as extras p0 to p4 and survive recreation under the same keys. initView reads them, styles the
 * status bar and sets a cookie for two specific titles. It then applies initWebSettings and loads
 * either HTML markup or a URL. Page script reaches native code through JsBridge, registered as
 * "android". Bridge calls arrive off the main thread, so the share icon and the landscape switch
 * go through RxBus tags to main-thread @Subscribe handlers. Leaving the page with checkLaunch set
 * routes onward through navigateAfterLaunch.
 */
package com.cyrodor.chuangyebao.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.StatReporter;
import com.cyrodor.chuangyebao.utils.CookieUtil;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;

import java.net.URLEncoder;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.StatusBarUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class WebActivity extends BaseStatisticsActivity {

    protected LinearLayout actionBarLayout;
    protected ImageView actionBarBack;
    private TextView titleTv;
    private LinearLayout menuLayout;
    private WebView webView;

    /**
     * Set only by rxScreenChange and never cleared, so once in landscape onReceivedTitle returns
     * early and no later title brings back the hidden action bar.
     */
    private boolean isHorizontal;//是否为横屏,横屏隐藏标题栏
    private String title;
    private String url;
    /**
     * Value of extra p2; depending on the title it becomes the _J_SITE or the CDTSC cookie, and it
     * is also the first half of getPageKey.
     */
    private String cookie;
    /**
     * When true, both the back arrow (through exit) and the hardware back key call
     * navigateAfterLaunch before the page closes.
     */
    private boolean checkLaunch;
    /**
     * Defaults to 0; a positive id is appended to the site cookie, and the id always goes into
     * getPageKey.
     */
    private int channelId;

    /**
     * The share fields are written by JsBridge.isShare and read only when the share icon is
     * tapped, so the dialog uses the values from the latest isShare call.
     */
    public String shareType;//分享的类型
    public String shareLink;
    public int shareId;
    public int shareCategory;
    public String shareTitle;
    public String shareDesc;
    public String shareImage;
    /**
     * Null until the first isShare notification; the null check in rxShareIcon keeps it to a
     * single icon however many notifications arrive.
     */
    private ImageView shareIcon;//分享按钮


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void initView(Bundle savedInstanceState) {
        //获取前一层传过来的数值
        if (savedInstanceState == null) {
            // With no saved state the intent extras are used, and with no extras an empty Bundle.
            // The reads below therefore always have a bundle and fall back to null, false and 0.
            if (getIntent().getExtras() == null)
                savedInstanceState = new Bundle();
            else
                savedInstanceState = getIntent().getExtras();
        }
        title = savedInstanceState.getString("p0");
        url = savedInstanceState.getString("p1");
        cookie = savedInstanceState.getString("p2");
        checkLaunch = savedInstanceState.getBoolean("p3", false);
        channelId = savedInstanceState.getInt("p4", 0);

        actionBarLayout = (LinearLayout) getView(R.id.actionbarll);
        actionBarBack = (ImageView) getView(R.id.actionbar_back);
        titleTv = (TextView) getView(R.id.actionbar_title);
        menuLayout = (LinearLayout) getView(R.id.actionbar_menu);
        webView = (WebView) findViewById(R.id.web_content);
        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        //状态栏透明和间距处理
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setColorByTransparent(this);
        } else if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.setColor(this, ContextCompat.getColor(mContext, R.color.black), 30);
        }
        if (Build.VERSION.SDK_INT >= 23 && !useLightMode()) {
            mActivity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            // On API 21 and 22 the content is laid out behind the status and navigation bars,
            // which is why the action bar is padded next.
            mActivity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        // Because the window draws under the status bar on 21 and above, a top padding equal to
        // the status bar height keeps the title row visible.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
        // setTitleText also makes the action bar visible, hence the landscape check.
        if (!TextUtils.isEmpty(title) && !isHorizontal) {
            setTitleText(title);
        }
        Logger.e("webUrl:" + url);
        Logger.e("cookie:" + cookie);

        //设置cookie
        if (title != null && title.equals("畅谈通")) {
            // When the title matches the first literal, the cookie goes to setSiteCookie with the
            // channel appended when positive: cookie abc with channelId 3 gives abc-3, with
            // channelId 0 just abc.
            setSiteCookie(mActivity, channelId > 0 ? cookie + "-" + channelId : cookie);
        } else if (title != null && title.equals("分销商城")) {
            //加入分销商cookie
            if (!cookie.equals(""))
                setCdtscCookie(mActivity, cookie);
        }
        // Cookies are written before settings, bridge and load, so the first request already
        // carries them.
        initWebSettings();
        Logger.e("title:  -----------" + title);
        //声明方法
        webView.addJavascriptInterface(new JsBridge(), "android");

        // For the first title literal the url extra holds HTML markup, not an address, and is
        // rendered by loadHtml. Every other title needs a non-empty url; otherwise the method
        // returns and nothing is loaded.
        if (title != null && title.equals("畅谈通")) {
            Logger.e("setHtml:  -----------");
            loadHtml(url);
            StatReporter.reportClick(4);
        } else {
            if (TextUtils.isEmpty(url)) return;
            loadUrl(url);
        }
    }

    /**
     * Stores a single _J_SITE cookie for the portal base URL, with the value URL-encoded as UTF-8,
     * so a space becomes '+'. createInstance must run before CookieSyncManager.getInstance, and
     * sync() flushes the cookie before the page is loaded. The two getCookie logs show the state
     * before and after.
     */
    public void setSiteCookie(Context context, String cookie) {
        try {
            String coo = "_J_SITE=" + URLEncoder.encode(cookie, "UTF-8");
            String url = "http://www.portal.example";
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            Logger.e("getCookie:  -----------" + cookieManager.getCookie(url));
            cookieManager.setAcceptCookie(true);
            CookieUtil.replaceSessionCookies(url, coo);
            CookieSyncManager.getInstance().sync();
            Logger.e("getCookie:  -----------" + cookieManager.getCookie(url));
        } catch (Exception e) {
        }
    }

    /**
     * Same sequence as setSiteCookie, but the value is stored unencoded as CDTSC and scoped to
     * this page's url field, so initView must have read url before calling it.
     */
    public void setCdtscCookie(Context context, String cookie) {
        try {
            String coo = "CDTSC=" + cookie;
            String url = this.url;
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            Logger.e("getCookie:  -----------" + cookieManager.getCookie(url));
            cookieManager.setAcceptCookie(true);
            CookieUtil.replaceSessionCookies(url, coo);
            CookieSyncManager.getInstance().sync();
            Logger.e("getCookie:  -----------" + cookieManager.getCookie(url));
        } catch (Exception e) {
        }
    }

    /**
     * Renders markup with the portal base URL as its origin, so relative links resolve against
     * that address. A null argument shows a retry toast instead, and the progress indicator is
     * hidden in both cases.
     */
    private void loadHtml(String html) {
        if (html != null) {
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("http://www.portal.example", html, "text/html; charset=UTF-8", "UTF-8", null);
        } else
            ToastUtils.show(mActivity, "未获取到内容，请稍后重试");
        hideProgress();
    }

    private void loadUrl(String styleUrl) {
        webView.loadUrl(styleUrl);
    }

    /**
     * Writes the same p0–p4 keys initView reads, so on recreation initView takes this bundle
     * instead of the intent extras. The title saved is the current one, which onReceivedTitle may
     * have replaced with the page's own title.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", title);
        outState.putString("p1", url);
        outState.putString("p2", cookie);
        outState.putBoolean("p3", checkLaunch);
        outState.putInt("p4", channelId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the current title, so the name can change once onReceivedTitle adopts the page
     * title.
     */
    @Override
    public String getPageName() {
        return title;
    }


    /**
     * JavaScript and DOM storage are on so the bridge pages work, and LOAD_NO_CACHE makes every
     * load go to the network. File and content access are allowed, but script in file URLs may not
     * read other files or origins. On API 21 and above, mixed content compatibility mode lets
     * HTTPS pages pull some HTTP resources.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setBuiltInZoomControls(false);//设置是否可以缩放
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);//自适应屏幕
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);//允许使用DomStorage对象，默认为关闭的状态
        settings.setSaveFormData(true);//保存表单数据
        settings.setAllowFileAccess(true); //用于识别本地或者网络的文件
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //表示允许加载网络图片
        settings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            //读取webview中的title
            @Override
            public void onReceivedTitle(WebView view, String titleValue) {
                super.onReceivedTitle(view, title);
                Logger.e("我看看Title:" + title);
                // In landscape the page title is ignored. A non-empty extra title is kept unless
                // it is the fixed news title; the first title literal gives way only to the
                // message-board page title. An empty title or the news title is replaced by
                // whatever the page reports.
                if (isHorizontal) return;
                if (!TextUtils.isEmpty(title) && !title.equals("示例创业快讯")) {
                    if (title.equals("畅谈通") && titleValue.equals("留言板")) {
                        title = titleValue;
                        setTitleText(title);
                    }
                } else {
                    title = titleValue;
                    setTitleText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Shared by all requests of this client, so only the first error in the activity's
            // life triggers a reload; later errors are only logged. This onReceivedError overload
            // is called only on API 23 and above.
            private boolean reloaded;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("shouldOverrideUrlLoading:" + url);
                //本应用的网页在本页打开(可调用原生接口); 其他网址和非网页协议, 尝试打开其他应用(浏览器)处理
                if (ApiClient.isAppPage(view, url)) {
                    view.loadUrl(url);
                    return true;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception nf) {
                    }
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.e("onReceivedError:" + error.toString());
                super.onReceivedError(view, request, error);
                //收到错误回调后 , reload一次
                if (!reloaded) {
                    reloaded = true;
                    webView.reload();
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Nothing is downloaded in-app; the URL is handed to a browsable ACTION_VIEW
                // intent, and a missing handler is ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (Exception nf) {
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Child views are removed, the native WebView is destroyed and the field is cleared, all
        // before super.onDestroy.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public String getPageKey() {
        // Joins cookie and channel with an underscore: cookie abc with channelId 3 gives abc_3,
        // and a null cookie gives null_3.
        return cookie + "_" + channelId;
    }

    @Override
    public String getPageId() {
        return super.getPageId();
    }

    @Override
    public void exit() {
        // With checkLaunch the next screen is started before this one finishes, so closing a
        // launch-time page leads to the guide or the main screen.
        if (checkLaunch)
            navigateAfterLaunch();
        super.exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with checkLaunch triggers the onward navigation; the event still goes
        // to super for normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && checkLaunch)
            navigateAfterLaunch();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts WRITE_SETTINGS as both tag and payload on RxBus, then picks the next screen from the
     * stored LaseUseVersion. Any stored value below 58, including 0, clears the saved home titles.
     * A value of 0 turns notices, sound and vibration on and opens the guide, without storing the
     * version. Otherwise the current version code is stored and the main screen opens; for
     * example, a stored 57 clears the titles, saves the code and opens MainAtlasActivity.
     */
    public void navigateAfterLaunch() {
        RxBus.get().post(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS);
        // 更新主页Title
        int lastVersion = SharedUtils.getInt("LaseUseVersion", 0);
        int currentVersion = ApkUtils.getVersionCode();
        if (lastVersion < 58) {
            SharedUtils.put("home_title_selected", "");
            SharedUtils.put("home_title_unselected", "");
        }
        // 是否第一次进入
        if (lastVersion == 0) {
            SharedUtils.put("isMessageNotice", true);
            SharedUtils.put("isOpenSound", true);
            SharedUtils.put("isOpenVibration", true);
            advance(GuideActivity.class);
        } else {
            SharedUtils.put("LaseUseVersion", currentVersion);
            advance(MainAtlasActivity.class);
        }
    }

    /**
     * Runs on the main thread after isShare is called with notify true; the payload string is not
     * read. The first event adds the share icon, and later events find shareIcon set and do
     * nothing. Each tap builds a fresh dialog from the current share fields; a finished share is
     * reported and its result shown.
     */
    @Subscribe(tags = {@Tag("isShare")}, thread = ThreadMode.MAIN_THREAD)
    public void rxShareIcon(String rx) {
        if (shareIcon == null) {
            shareIcon = addActionBarIcon(R.drawable.icon_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialog shareDialog = ShareDialog.newInstance(shareType, shareId, shareCategory,
                            shareTitle, shareDesc, shareImage, shareLink);
                    shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                        @Override
                        public void onShared(int shareType, int errCode, String failReason, boolean boutique) {
                            submitShare(shareType);
                            showShareResult(errCode, failReason, boutique);
                        }
                    });
                    shareDialog.show(getMyFragmentManager(), "Shared");
                }
            });
        }
    }

    /**
     * Switches to landscape only from portrait: it hides the action bar, sets isHorizontal so
     * later titles cannot show it again, and makes the status bar transparent. Nothing here
     * switches back to portrait.
     */
    @Subscribe(tags = {@Tag("setHorizontalScreen")}, thread = ThreadMode.MAIN_THREAD)
    public void rxScreenChange(String rx) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isHorizontal = true;
            setActionBarVisible(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            StatusBarUtils.setColorByTransparent(this);
        }
    }

    //分享后给服务器端提交
    private void submitShare(int shareType) {
        // Reports the share type through ApiClient.shareMonopoly; on success it reloads the
        // current page rather than loading the response.
        ApiClient.shareMonopoly(shareType, new ResultCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                reloadWeb(response);
            }

            public void reloadWeb(String url) {
                webView.reload();
            }
        });
    }

    /**
     * Builds a centred icon dp_48 wide and as tall as the menu row, appends it through addMenuView
     * and returns it so the caller can keep a reference, as rxShareIcon does.
     */
    public ImageView addActionBarIcon(int iconRes, View.OnClickListener listener) {
        ImageView iconView = new ImageView(this);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(iconRes);
        iconView.setOnClickListener(listener);
        addMenuView(iconView, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_48), LinearLayout.LayoutParams.MATCH_PARENT));
        return iconView;
    }

    public void addMenuView(View view, LinearLayout.LayoutParams layoutParams) {
        // Making the menu visible first means the first added view reveals a hidden menu; views
        // are only appended, never replaced.
        setMenuVisible(true);
        menuLayout.addView(view, layoutParams);
    }

    public void setMenuVisible(boolean visible) {
        menuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(int resId) {
        setTitleText(getResources().getString(resId));
    }

    public void setTitleText(String title) {
        // Forcing the action bar visible here is why callers check isHorizontal before setting a
        // title.
        setActionBarVisible(true);
        titleTv.setText(title);
    }

    public void setActionBarVisible(boolean b) {
        actionBarLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void onBackClicked() {
        exit();
    }

    @Override
    public boolean useLightMode() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    public int getPageType() {
        return 13;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_web;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    protected Object getT(Object object, int index) {
        return null;
    }

    //Javascript
    public class JsBridge {

        /**
         * h5加载
         *
         * @param type 类型:1图文,2资讯,3企业,4话题,5视频,6问答,7回答
         * @param id   页面ID
         */
        @JavascriptInterface
        public void getLocalJmup(int type, String id) {
            Logger.e("type:" + type + " data:" + id);
            // Maps the type code to a native screen; unknown codes do nothing. Types 2, 4, 5, 6
            // and 7 need id to be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException otherwise; for example, type 2 with id "12" opens
            // NewsDetailActivity with 12. Types 1 and 8 open only when
            // FeedItemBinder.checkLoginAndBindMobile returns true. Type 3 passes id as a string
            // with a fixed source tag, and 9 and 10 pass a fixed heading with id.
            switch (type) {
                case 1:
                    if (FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager()))
                        advance(PublishArticleActivity.class);
                    break;
                case 2:
                    advance(NewsDetailActivity.class, Integer.valueOf(id));
                    break;
                case 3:
                    advance(BusinessDetailsActivity.class, id, "cybxm-android");
                    break;
                case 4:
                    advance(TopicActivity.class, Integer.valueOf(id));
                    break;
                case 5:
                    advance(VideoDetailActivity.class, Integer.valueOf(id));
                    break;
                case 6:
                    advance(QAndADetailActivity.class, Integer.valueOf(id));
                    break;
                case 7:
                    advance(AnswerDetailActivity.class, Integer.valueOf(id));
                    break;
                case 8:
                    if (FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager()))
                        advance(AskActivity.class, Integer.valueOf(0));
                    break;
                case 9:
                    advance(TrainMediaDetailActivity.class, "视频详情", id);
                    break;
                case 10:
                    advance(TrainMediaDetailActivity.class, "专题详情", id);
                    break;
            }
        }

        /**
         * 直接分享
         *
         * @param link  链接
         * @param id    ID
         * @param title 标题
         * @param desc  描述
         * @param image 图片
         */
        @JavascriptInterface
        public void share(String link, int id, int cate, String title, String desc, String image) {
            // Opens a share dialog at once with type default, leaving the stored share fields and
            // the action-bar icon untouched; a finished share is reported and the page reloaded
            // through submitShare.
            ShareDialog shareDialog = ShareDialog.newInstance("default", id, cate, title, desc, image, link);
            shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int shareType, int errCode, String failReason, boolean boutique) {
                    submitShare(shareType);
                    showShareResult(errCode, failReason, boutique);
                }
            });
            shareDialog.show(getMyFragmentManager(), "Shared");
        }

        /**
         * 当分享按钮有关
         *
         * @param notify 是否通知右上角改变
         * @param title  标题
         * @param url    链接
         * @param id     ID
         * @param desc   描述
         * @param image  图片
         */
        @JavascriptInterface
        public void isShare(boolean notify, String shareType, String url, int id, int cate, String title, String desc, String image) {
            // A null or empty shareType falls back to default, and the other values are stored as
            // given. Only notify true posts the isShare event; since the icon is added once, later
            // calls just change what the existing icon shares.
            if (!TextUtils.isEmpty(shareType)) {
                WebActivity.this.shareType = shareType;
            } else
                WebActivity.this.shareType = "default";
            WebActivity.this.shareLink = url;
            WebActivity.this.shareId = id;
            WebActivity.this.shareCategory = cate;
            WebActivity.this.shareTitle = title;
            WebActivity.this.shareDesc = desc;
            WebActivity.this.shareImage = image;
            if (notify)
                RxBus.get().post("isShare", "isShare");
        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void openLogin() {
            // When FeedItemBinder.checkLogin() returns false the page closes through
            // onBackClicked, the same exit path as the back arrow.
            if (!FeedItemBinder.checkLogin())
                onBackClicked();
        }

        /**
         * 是否登录
         */
        @JavascriptInterface
        public boolean isLogin() {
            // Reads the cached login flag with default false, so a missing value reports logged
            // out.
            return SharedUtils.getBoolean("UserIsLogin", false);
        }

        /**
         * 获取userID
         */
        @JavascriptInterface
        public String getUserId() {
            // Returns the stored UserOpenId, or an empty string when none is saved.
            return SharedUtils.getString("UserOpenId", "");
        }

        /**
         * 是否绑定手机
         */
        @JavascriptInterface
        public boolean isBindMobile() {
            // Cached mobile-verified flag, false when absent.
            return SharedUtils.getBoolean("UserMobileVerify", false);
        }

        /**
         * 横屏播放
         */
        @JavascriptInterface
        public void setHorizontalScreen() {
            // Goes through RxBus so that rxScreenChange makes the orientation change on the main
            // thread, not the bridge thread.
            RxBus.get().post("setHorizontalScreen", "setHorizontalScreen");
        }

        /**
         * H5没有导航条跳回native导航
         */
        @JavascriptInterface
        public void onBack() {
            // Lets pages without their own navigation bar leave through the native back path,
            // including the checkLaunch routing in exit.
            onBackClicked();
        }
    }


}
