/*
 * Hosts a WebView whose behaviour depends on pageType, argument p0. Type 3 treats p1 as HTML text
 * and can later be refilled by a Subject arriving on RxBus. Other types load p1 as a URL and show
 * a no-network panel with a retry button when offline. Links pass through
 * shouldOverrideUrlLoading, which records each URL in history for the back icon, hands a custom
 * pay scheme to an external app and reloads one payment host with an added Referer header. Only
 * type 2 enables pull-to-refresh, and the WebView is destroyed in onDestroy.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Subject;
import com.cyrodor.chuangyebao.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class MallWebFragment extends BaseStatFragment {

    protected RelativeLayout actionBar;
    private LinearLayout menuLayout;
    private TextView titleText;
    private ImageView tipsIcon;
    private ImageView backIcon;
    private View bottomLine;

    private WebView webView;
    private PullToRefreshView refreshLayout;

    protected RelativeLayout noDataLayout;
    protected TextView noDataSubtitle;
    protected TextView noDataContent;
    protected ImageView noDataIcon;

    protected TextView subjectTitle;
    protected TextView subjectTime;

    private int pageType;
    private String pageUrl;
    private int extraId;

    /**
     * Visited URLs, starting with pageUrl; the last entry is the current page.
     */
    private List<String> history;

    public static MallWebFragment newInstance(Object... args) {
        MallWebFragment fragment = new MallWebFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_malll;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Arguments follow buildArguments' positional keys: p0 is the type (default 0), p1 is the
        // URL or HTML (default empty), and p3 is an extra id.
        if (savedInstanceState == null) {
            pageType = getArguments().getInt("p0", 0);
            // getString with a default also returns "" for a stored null, so pageUrl is never
            // null.
            pageUrl = getArguments().getString("p1", "");
            extraId = getArguments().getInt("p3");
        } else {
            pageType = savedInstanceState.getInt("p0", 0);
            pageUrl = savedInstanceState.getString("p1", "");
        }

        actionBar = (RelativeLayout) getView(R.id.actionbar);
        backIcon = (ImageView) getView(R.id.actionbar_back);
        tipsIcon = (ImageView) getView(R.id.actionbar_tips);
        titleText = (TextView) getView(R.id.actionbar_title);
        menuLayout = (LinearLayout) getView(R.id.actionbar_menu);
        bottomLine = getView(R.id.actionbar_bottom_line);
        webView = (WebView) getView(R.id.common_webview);
        subjectTitle = (TextView) getView(R.id.tvTitle);
        subjectTime = (TextView) getView(R.id.tv_time);

        refreshLayout = (PullToRefreshView) getView(R.id.common_refresh);
        // When online, a pull reloads pageUrl, and the spinner is stopped later in onPageFinished.
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView refreshView) {
                if (NetUtils.isConnected()) {
                    noDataLayout.setVisibility(View.GONE);
                    webView.loadUrl(pageUrl);
                } else {
                    // When offline, the toast and the end of refresh are posted to run 1000 ms
                    // later on a Handler bound to the calling thread's Looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(mActivity, "请检查网络设置");
                            if (refreshLayout != null) {
                                refreshLayout.refreshFinish(true);
                            }
                        }
                    }, 1000);
                }
            }
        });

        noDataLayout = (RelativeLayout) getView(R.id.common_nodata);
        noDataContent = (TextView)getView(R.id.common_nodata_content);
        noDataIcon = (ImageView) getView(R.id.common_nodata_icon);
        noDataSubtitle = (TextView) getView(R.id.common_nodata_subtitle);
        // Turns the no-data panel into an offline notice whose subtitle is styled as a tappable
        // retry button with 24dp by 6dp padding.
        noDataIcon.setImageResource(R.drawable.nonetwork);
        noDataContent.setText("您的网络不稳定哦，请刷新重试~");
        noDataSubtitle.setVisibility(View.VISIBLE);
        noDataSubtitle.setText("刷新");
        noDataSubtitle.setBackgroundResource(R.drawable.shape_3_colortheme);
        noDataSubtitle.setTextColor(ContextCompat.getColor(mActivity,R.color.colorLight));
        noDataSubtitle.setPadding((int) getResources().getDimension(R.dimen.dp_24),
                (int) getResources().getDimension(R.dimen.dp_6),
                (int) getResources().getDimension(R.dimen.dp_24),
                (int) getResources().getDimension(R.dimen.dp_6));
        noDataSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same retry path as pull-to-refresh, except the toast appears at once.
                if (NetUtils.isConnected()) {
                    noDataLayout.setVisibility(View.GONE);
                    webView.loadUrl(pageUrl);
                } else {
                    ToastUtils.show(mActivity, "请检查网络设置");
                }
            }
        });

        // Every branch hides the action bar. The types differ only in whether refresh is enabled
        // and, for type 1, in the title and the back handler.
        switch (pageType) {
            case 1:
                actionBar.setVisibility(View.GONE);
                titleText.setText("创业项目");
                backIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With more than one entry, it loads the previous URL and drops the
                        // current one, so [A, B, C] loads B and leaves [A, B]. The icon hides once
                        // only one entry remains.
                        if(history.size() > 1) {
                            webView.loadUrl(history.get(history.size() - 2));
                            history.remove(history.size() - 1);
                            if(history.size() <= 1){
                                backIcon.setVisibility(View.GONE);
                            }
                        } else {
                            // At the start of history it resets the list to [pageUrl] and reloads
                            // that page.
                            history.clear();
                            history.add(pageUrl);
                            webView.loadUrl(pageUrl);
                            backIcon.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case 2:
                refreshLayout.setRefreshEnable(true);
                actionBar.setVisibility(View.GONE);
                break;
            case 3:
                refreshLayout.setRefreshEnable(false);
                actionBar.setVisibility(View.GONE);
                break;
            default:
                refreshLayout.setRefreshEnable(false);
                actionBar.setVisibility(View.GONE);
                break;
        }
        // Created after the switch; the back listener reads history only on a click, and clicks
        // come after initView returns.
        history = new ArrayList<>();
        history.add(pageUrl);

        // Hidden until shouldOverrideUrlLoading records a second URL.
        backIcon.setVisibility(View.GONE);
        initWebSettings();
    }

    @Override
    public void initPresenter() {
        // Types other than 3 load pageUrl when online and show the offline panel otherwise. Type 3
        // renders pageUrl as markup and posts "true" on the "/project/project/detail" tag.
        if (pageType != 3) {
            if (NetUtils.isConnected()) {
                noDataLayout.setVisibility(View.GONE);
                webView.loadUrl(pageUrl);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadHtml(pageUrl);
           RxBus.get().post("/project/project/detail", "true");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", pageType);
        outState.putString("p1", pageUrl);
        outState.putInt("p3", extraId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // super runs first, which unregisters from RxBus, so rxLoadHtml is no longer delivered
        // once the WebView is released.
        super.onDestroy();
        // Child views are removed before destroy, and the field is cleared afterwards so this
        // fragment no longer holds the WebView.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings mWebSettings = webView.getSettings();
        // JavaScript may run and open windows; with the cache off, every load goes to the network.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许Js操作浏览器
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDisplayZoomControls(false);//是否显示缩放控件
        mWebSettings.setAllowFileAccess(true);//为Webview设置是否允许访问本地文件
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(true);//是否支持缩放
        mWebSettings.setLoadWithOverviewMode(true);//内容缩放至适合屏幕
        mWebSettings.setGeolocationEnabled(true);//允许定位
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSaveFormData(true);
        // File and content URLs may be loaded, but scripts on file URLs cannot read other file
        // URLs or content from any other origin.
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("shouldOverrideUrlLoading:" + url);
                // Each intercepted URL is recorded before branching, payment URLs included, and
                // the size check that follows counts the new entry.
                history.add(url);
                if (history.size() > 1) {
                    backIcon.setVisibility(View.VISIBLE);
                } else {
                    backIcon.setVisibility(View.GONE);
                }
                // URLs starting with this payment host are loaded again with a fixed Referer
                // header added.
                if (url.startsWith("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://dh.site.example/index/order/notify/");
                    view.loadUrl(url, extraHeaders);
                } else {
                    // The custom pay scheme goes to whatever app handles ACTION_VIEW for it. With
                    // no such app, the exception is only logged. Returning true keeps the WebView
                    // from loading the scheme itself.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.e("No activity for url:" + url);
                        }
                        return true;
                    }
                    // Other URLs are loaded by this code directly; returning true tells the
                    // WebView not to load them again.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Type 3 does not enable pull-to-refresh, so only the other types stop the spinner
                // here.
                if (pageType != 3) {
                    if (refreshLayout != null)
                        refreshLayout.refreshFinish(true);
                }
            }
        });
    }

    private void loadHtml(String s) {
        if (s != null) {
            // The string is treated as markup, and the fixed base URL resolves relative links and
            // sets the page origin. The null branch can only come from a Subject with a null des,
            // because pageUrl defaults to "".
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("http://www.site.example", s, "text/html", "UTF-8", null);
        } else {
            ToastUtils.show(mActivity, "未获取到内容，请稍后重试");
        }
    }

    @Override
    public String getPageName() {
        // Type 1 gets one page name, and all other types share the second.
        return pageType == 1 ? "创业项目" : "兑换商场";
    }

    @Subscribe(tags = {@Tag("subject")}, thread = ThreadMode.MAIN_THREAD)
    public void rxLoadHtml(Subject subject) {
        Logger.e("专题课程:" + subject);
        if(subject != null) {
            // The cast requires the WebView's parent to be a LinearLayout, or it throws
            // ClassCastException. It switches to full height with 6dp side margins for subject
            // content.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.leftMargin = ScreenUtils.dp2px(6.0f);
            params.rightMargin = ScreenUtils.dp2px(6.0f);
            webView.setLayoutParams(params);

            // The title and the formatted create_time become visible only after a Subject arrives.
            subjectTitle.setVisibility(View.VISIBLE);
            subjectTime.setVisibility(View.VISIBLE);

            subjectTitle.setText(subject.name);
            subjectTime.setText(DateUtils.formatTime(subject.create_time));

            loadHtml(subject.des);
        }
    }
}
