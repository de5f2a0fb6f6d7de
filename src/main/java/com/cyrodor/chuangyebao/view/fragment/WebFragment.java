/*
 * Shows a web page or an HTML string in a WebView inside a pull-to-refresh container, with a
 * no-network placeholder that offers a retry. initView reads the page type and URL from the
 * arguments or from saved state, binds the views, applies per-type settings and configures the
 * WebView. initPresenter then loads the content, so it needs initView to have run first. A history
 * list of URLs is shared by the WebViewClient, which appends each intercepted navigation, and by
 * the type-1 back button, which pops it. onPageFinished either ends the refresh spinner or, for
 * type 3, posts an RxBus event.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class WebFragment extends BaseStatisticsFragment {
    protected RelativeLayout noDataLayout;
    protected TextView noDataSubtitle;
    protected TextView noDataContent;
    protected ImageView noDataIcon;
    protected RelativeLayout actionBar;

    private ImageView backButton;
    private ImageView tipsButton;
    private TextView titleView;
    private LinearLayout menuLayout;
    private View bottomLine;

    /**
     * Selects the behaviour: 1 sets a title and a back handler, 2 enables pull refresh, 3 treats
     * url as HTML markup and disables refresh, and any other value only hides the action bar.
     */
    private int pageType;
    private int tabIndex;
    private String url;
    /**
     * Navigation stack whose first entry is always the root url; its size decides whether the back
     * button is shown.
     */
    private List<String> history;

    private WebView webView;
    private PullToRefreshView refreshView;

    /**
     * initView reads the page type from key "p0", the URL or HTML from "p1" and the tab index from
     * "p3" of the arguments set here.
     */
    public static WebFragment newInstance(Object...paramsArgs) {
        WebFragment indexFragment = new WebFragment();
        indexFragment.setArguments(buildArgs(paramsArgs));
        return indexFragment;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // On first creation the values come from the arguments; on recreation they come from the
        // bundle written by onSaveInstanceState. A missing key falls back to type 0 and an empty
        // URL.
        if (savedInstanceState == null) {
            pageType = getArguments().getInt("p0", 0);
            url = getArguments().getString("p1", "");
            tabIndex = getArguments().getInt("p3");
        } else {
            pageType = savedInstanceState.getInt("p0", 0);
            url = savedInstanceState.getString("p1", "");
        }

        actionBar = (RelativeLayout) getView(R.id.actionbar);
        backButton = (ImageView) getView(R.id.actionbar_back);
        tipsButton = (ImageView) getView(R.id.actionbar_tips);
        titleView = (TextView) getView(R.id.actionbar_title);
        menuLayout = (LinearLayout) getView(R.id.actionbar_menu);
        bottomLine = getView(R.id.actionbar_bottom_line);

        webView = (WebView) getView(R.id.common_webview);
        refreshView = (PullToRefreshView) getView(R.id.common_refresh);
        // When online, a pull hides the placeholder and reloads url, and onPageFinished ends the
        // spinner. When offline, the handler waits one second, shows a toast and ends the spinner
        // itself, because no page load will finish it.
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView refreshLayout) {
                if(NetUtils.isConnected()) {
                    // noDataLayout is assigned further down, but this listener only runs after
                    // initView has finished.
                    noDataLayout.setVisibility(View.GONE);
                    webView.loadUrl(url);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(mActivity, "请检查网络设置");
                            if (refreshView != null) {
                                refreshView.refreshFinish(true);
                            }
                        }
                    }, 1000);
                }
            }
        });
        // Only pull-down refresh is used; the load-more gesture stays off.
        refreshView.setLoadMoreEnable(false);

        //无数据时
        noDataLayout = (RelativeLayout) getView(R.id.common_nodata);
        noDataContent = (TextView) getView(R.id.common_nodata_content);
        noDataIcon = (ImageView) getView(R.id.common_nodata_icon);
        noDataSubtitle = (TextView) getView(R.id.common_nodata_subtitle);

        // The placeholder is set up as an offline message, and its subtitle is turned into a
        // padded, themed "refresh" button.
        noDataIcon.setImageResource(R.drawable.nonetwork);
        noDataContent.setText("您的网络不稳定哦，请刷新重试~");
        noDataSubtitle.setVisibility(View.VISIBLE);
        noDataSubtitle.setText("刷新");
        noDataSubtitle.setBackgroundResource(R.drawable.shape_3_colortheme);
        noDataSubtitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
        noDataSubtitle.setPadding((int) getResources().getDimension(R.dimen.dp_24), (int) getResources().getDimension(R.dimen.dp_6),
                (int) getResources().getDimension(R.dimen.dp_24), (int) getResources().getDimension(R.dimen.dp_6));
        // The retry button repeats the pull-refresh check without the delay, since there is no
        // spinner to stop.
        noDataSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtils.isConnected()) {
                    noDataLayout.setVisibility(View.GONE);
                    webView.loadUrl(url);
                } else {
                    ToastUtils.show(mActivity, "请检查网络设置");
                }
            }
        });

        // Every branch hides the action bar. Only type 1 installs a back handler, and types 2 and
        // 3 differ only in whether pull refresh is allowed.
        switch (pageType) {
            case 1:
                actionBar.setVisibility(View.GONE);
                titleView.setText("创业项目");

                // Walks back through history. With [A, B, C] it loads B and leaves [A, B], and the
                // button stays visible. With [A, B] it loads A, leaves [A] and hides the button.
                // Otherwise history is reset to the root url and the root is reloaded.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(history.size() > 1) {
                            webView.loadUrl(history.get(history.size() - 2));
                            history.remove(history.size() - 1);
                            if(history.size() <= 1) {
                                backButton.setVisibility(View.GONE);
                            }
                        } else {
                            history.clear();
                            history.add(url);
                            webView.loadUrl(url);
                            backButton.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case 2:
                refreshView.setRefreshEnable(true);
                actionBar.setVisibility(View.GONE);
                break;
            case 3:
                refreshView.setRefreshEnable(false);
                actionBar.setVisibility(View.GONE);
                break;
            default:
                actionBar.setVisibility(View.GONE);
                break;
        }
        // history is created after the switch, which is fine because the back handler reads it
        // only when clicked. The root url is its first entry.
        history = new ArrayList<>();
        history.add(url);

        // The back button starts hidden because history holds only the root.
        backButton.setVisibility(View.GONE);
        initWebSettings();
    }

    @Override
    public void initPresenter() {
        // For type 3, url holds HTML markup, so it is rendered without a network check. Other
        // types load it as an address, or show the placeholder when offline.
        if(pageType != 3) {
            if (NetUtils.isConnected()) {
                noDataLayout.setVisibility(View.GONE);
                webView.loadUrl(url);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadHtml(url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", pageType);
        outState.putString("p1", url);
        outState.putInt("p3", tabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_malll;
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public String getPageName() {
        // Type 1 reports the project-page name and every other type reports the mall name.
        return pageType == 1 ? "创业项目" : "兑换商场";
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down after the base destroy. The field is cleared so the destroyed
        // instance is no longer referenced.
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Enables JavaScript, DOM storage, form saving and zoom gestures without on-screen controls,
     * and disables caching. File and content access are allowed, but pages loaded from file URLs
     * cannot read other files or origins.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // 自动打开
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 隐藏原生的缩放控件
        webSetting.setDisplayZoomControls(false);
        // 可以读取文件缓存
        webSetting.setAllowFileAccess(true);
        // 支持缩放
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(true);
        // 自适应
        webSetting.setLoadWithOverviewMode(true);
        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSaveFormData(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // 帮助WebView处理各种通知、请求事件
        webView.setWebChromeClient(new WebChromeClient());
        // 处理各种通知&请求事件
        webView.setWebViewClient(new WebViewClient(){
            // Every intercepted URL is pushed onto history, and the back button shows once history
            // holds more than the root. URLs on the payment host tested here are reloaded with a
            // fixed Referer header. The payment-scheme URL is handed to an external app through
            // ACTION_VIEW, and a missing handler is only logged. All other URLs load in this
            // WebView. Returning true in every case stops the WebView's own navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                Logger.e("shouldOverrideUrlLoading:" + requestUrl);
                history.add(requestUrl);
                if(history.size() > 1) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
                if(requestUrl.startsWith("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://shop.portal.example/index/order/notify/");
                    view.loadUrl(requestUrl, extraHeaders);
                } else if (requestUrl.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(requestUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.e("No activity for url:" + requestUrl);
                    }
                    return true;
                } else {
                    view.loadUrl(requestUrl);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For non-type-3 pages this ends the pull spinner after both the first load and a
                // refresh. Type 3 instead posts "true" under the project-detail tag on RxBus.
                if(pageType != 3) {
                    if (refreshView != null) {
                        refreshView.refreshFinish(true);
                    }
                } else {
                    RxBus.get().post("/project/project/detail", "true");
                }
            }
        });
    }

    /**
     * Only null shows the toast. initView reads url with an empty default, so an empty string
     * reaches here and renders a blank page. Content is decoded as UTF-8, and relative links
     * resolve against the fixed base URL.
     */
    private void loadHtml(String content) {
        if (content != null) {
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("http://www.portal.example", content, "text/html", "UTF-8", null);
        } else {
            ToastUtils.show(mActivity, "未获取到内容，请稍后重试");
        }
    }
}
