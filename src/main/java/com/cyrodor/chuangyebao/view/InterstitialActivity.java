/*
 * Shows a full-screen web page as an interstitial ad. The URL, source name and source id come from
 * saved state or intent extras, and the web view stays hidden until its page finishes loading. The
 * page controls how long the screen stays open through a JavaScript bridge named android: it
 * reports whether it loaded, which either starts a 15-second auto-close timer or closes the screen
 * at once, and a tap can open a link in WebActivity. A failed main-frame load closes the screen,
 * and so does an error-like title on systems older than API 23. Page views are reported to Umeng
 * and to ApiClient and StatReporter on resume and pause.
 */
package com.cyrodor.chuangyebao.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.StatReporter;
import com.cyrodor.chuangyebao.widget.SuperWebView;
import com.umeng.analytics.MobclickAgent;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.StatusBarUtils;

public class InterstitialActivity extends Activity {
    private String url;
    private String source;
    private int sourceId;
    /**
     * startTime is an id made in onStart, not a clock time; endTime holds the moment
     * reportPageStart ran and is used as the start of the visible span in reportPageEnd.
     */
    protected long startTime, endTime;
    /**
     * Current auto-close timer, if any; it is replaced on each startCloseTimer and cancelled on
     * close or destroy.
     */
    private CountDownTimer closeTimer;
    SuperWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarMode(this, true);
        }
        StatusBarUtils.setColorByTransparent(this);

        Bundle args;
        // Saved state wins over the intent, so a recreated screen reloads the same page. With
        // neither, the empty bundle gives a null URL, the default source and a sourceId of 0.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() == null) {
                args = new Bundle();
            } else {
                args = getIntent().getExtras();
            }
        } else {
            args = savedInstanceState;
        }

        url = args.getString("p0");
        source = args.getString("p1", "cybggcp-android");
        sourceId = args.getInt("p2", 0);


        webView = findViewById(R.id.web_content);
        initWebSettings();
        // The bridge is added before loadUrl so the page's scripts can reach it as window.android.
        webView.addJavascriptInterface(new JavaScriptBridge(), "android");
        webView.loadUrl(url);
        // Color 0 is fully transparent. INVISIBLE keeps the view laid out but hidden until
        // onPageFinished shows it.
        webView.setBackgroundColor(0); // 设置背景色
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * 启动关闭倒计时
     */
    private void startCloseTimer() {
        int isOpenTime = 15 * 1000;
        // Cancelling first means a repeated isLoadFinished(true) restarts the countdown instead of
        // leaving two timers that would both finish the screen.
        cancelCloseTimer();
        // Ticks are only logged, in whole seconds: 9400 ms left logs 9. onFinish closes the screen
        // once the 15000 ms have run out.
        closeTimer = new CountDownTimer(isOpenTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.e("广告倒计时还剩" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                Logger.e("广告倒计时完毕了");
                finish();
            }
        }.start();
    }

    public void cancelCloseTimer() {
        // Does nothing when no timer was started; the field is not cleared afterwards.
        if (closeTimer != null) {
            closeTimer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads, so a recreated activity restores url, source
        // and sourceId.
        outState.putString("p0", url);
        outState.putString("p1", source);
        outState.putInt("p2", sourceId);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the web view is torn down, so no countdown outlives the
        // activity.
        cancelCloseTimer();
        webView.removeAllViews();
        webView.destroy();
        webView = null;

        super.onDestroy();
    }

    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings mSettings = webView.getSettings();

        mSettings.setJavaScriptEnabled(true); //设置WebView属性,能够执行JavaScript脚本
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /*
         * 用户缓存wetView设置,有四个选项，默认是LOAD_DEFAULT
         * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         * LOAD_DEFAULT: （默认）优先使用缓存, 根据HTTP头控制
         * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据
         * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        */
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置内置的缩放控件。
        mSettings.setDisplayZoomControls(false);
        mSettings.setAllowFileAccess(true);
        // 设置支持缩放
        mSettings.setBuiltInZoomControls(false);
        mSettings.setSupportZoom(true);
        mSettings.setLoadWithOverviewMode(true);
        //启用地理定位
        mSettings.setGeolocationEnabled(true);
        //启用DOM存储
        mSettings.setDomStorageEnabled(true);
        //启用保存表单数据
        mSettings.setSaveFormData(true);
        // 是否允许访问文件
        mSettings.setAllowFileAccess(true);
        mSettings.setAllowContentAccess(true);
        // Pages loaded from file URLs may not read other files or other origins, while file and
        // content access stay on.
        mSettings.setAllowFileAccessFromFileURLs(false);
        mSettings.setAllowUniversalAccessFromFileURLs(false);
        // 设置不拦截图片
        mSettings.setBlockNetworkImage(false);
        mSettings.setLoadsImagesAutomatically(true);

        //Https页面只允许图片等Http混合内容, 不允许Http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, hence the version check.
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Before API 23 the request-based onReceivedError below is never called, so an
                // error-like page title is the only signal to close.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        && (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页"))) {
                    finish();
                }
            }
        });

        //创建WebViewClient对象
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When ApiClient.openOutside returns true the link counts as handled; otherwise it
                // loads in this web view. Returning true in both cases stops the system from
                // handling the URL as well.
                if (ApiClient.openOutside(view, url)) return true; //其他网站交给浏览器
                view.loadUrl(url);  //使用当前WebView加载本应用的url
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                // Shows the view once the page finishes. The listener below is registered again on
                // every finished page and also shows the view when the widget signals load finish.
                webView.setVisibility(View.VISIBLE);
                Logger.e("myweb 加载完成");

                // 设置加载完成监听
                webView.setOnLoadFinishListener(new SuperWebView.OnLoadFinishListener() {
                    @Override
                    public void onLoadFinish() {
                        webView.setVisibility(View.VISIBLE);
                        Logger.e("myweb 显示完成");
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 处理网络请求错误,断网或者代理突然不可用,或页面不存在等...
                super.onReceivedError(view, request, error);
                // Only main-frame failures close the screen; a failed image or script inside the
                // page is ignored.
                if (request.isForMainFrame()) {
                    finish();
                }
            }
        });
    }

    /**
     * 生成页面统计用的编号
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Builds a page id rather than a time: milliseconds times 100 plus a random offset from
        // randomInRange(10, 100). For example, 5000 ms with an offset of 42 gives 500042. A new id
        // is made each time the screen starts.
        startTime = (System.currentTimeMillis() * 100) + FeedItemBinder.randomInRange(10, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng page start and the app's own report run only when shouldTrackPage allows;
        // MobclickAgent.onResume runs either way.
        if (shouldTrackPage()) {
            MobclickAgent.onPageStart(getPageName());
            reportPageStart();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, reporting the page end before the Umeng pause call and before
        // super.onPause.
        if (shouldTrackPage()) {
            MobclickAgent.onPageEnd(getPageName());
            reportPageEnd();
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }


    /**
     * 获取统计分析相关数据
     */
    public String getPageName() {
        return this.getClass().getName();
    }

    public String getStatisticsId() {
        // Joins source and id with an underscore: source abc with id 7 gives abc_7.
        return source + "_" + sourceId;
    }

    public void reportPageStart() {
        // Records the resume moment; reportPageEnd later sends it together with the pause time.
        endTime = System.currentTimeMillis();
        // Sends the page id, statistics id, page name, source type and three copies of the extra
        // value; the reply is ignored.
        ApiClient.reportAdClick(startTime, getStatisticsId(), getPageName(), getSourceType(),
                getReportExtra(), getReportExtra(), getReportExtra(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }

                    public void handleResult(String result) {

                    }
                });
    }

    public void reportPageEnd() {
        // Reports the span from the resume moment in endTime to now, then sends the page id, the
        // resume time and the pause time to ApiClient.
        StatReporter.reportPageView(getPageName(), getStatisticsId(), getSourceType(),
                "0", endTime, System.currentTimeMillis());
        ApiClient.reportTime(startTime, endTime, System.currentTimeMillis(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
            }
        });
    }

    /**
     * Together with getSourceType and getReportExtra, returns fixed values: tracking is always on,
     * the source type is 0 and the extra value is "0".
     */
    public boolean shouldTrackPage() {
        return true;
    }

    public int getSourceType() {
        return 0;
    }

    public String getReportExtra() {
        return "0";
    }

    // 用于js交互的类
    public class JavaScriptBridge {

        @JavascriptInterface
        public void getLocalProcess(int index, String url) {
            Logger.e("type:" + index + " data:" + url);
            if (index != 0) {
                Intent intent = new Intent(InterstitialActivity.this, WebActivity.class);
                intent.putExtra("p0", "示例创业快讯");
                intent.putExtra("p1", url);
                intent.putExtra("p2", source);
                intent.putExtra("p3", false);
                intent.putExtra("p4", sourceId);
                startActivity(intent);
                // 记录点击事件
                ApiClient.clickAdScreen(sourceId, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    public void handleResult(String result) {
                    }
                });
            }
            // 取消倒计时并关闭
            cancelCloseTimer();
            finish();
        }


        /**
         * This getter and the next two give the page the login state, user id and mobile
         * verification flag from shared preferences, defaulting to false, an empty string and
         * false.
         */
        @JavascriptInterface
        public boolean isLogin() {
            return SharedUtils.getBoolean("UserIsLogin", false);
        }

        @JavascriptInterface
        public String getUserId() {
            return SharedUtils.getString("UserOpenId", "");
        }

        @JavascriptInterface
        public boolean isBindMobile() {
            return SharedUtils.getBoolean("UserMobileVerify", false);
        }

        @JavascriptInterface
        public void isLoadFinished(boolean isOk) {//页面是否加载完毕设置 true 倒计时 false 关闭
            // true starts the 15-second auto-close countdown, while false closes the screen at
            // once.
            if (isOk) {
                startCloseTimer();
            } else {
                finish();
            }
        }
    }
}
