/*
 * Shows one notice that arrives as a JSON string. initView takes the JSON from the saved state or
 * the launching intent and parses it into a Notice. It fills the title and time views and renders
 * the body as HTML in the WebView, but only when the body is non-empty. It then asks the server to
 * mark the notice's chat as read, and on success posts a "UserChat" event on the RxBus. The JSON
 * string is the only state carried across recreation, under "p0", and onDestroy tears down the
 * WebView.
 */
package com.cyrodor.chuangyebao.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Notice;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class UserNoticeDetailActivity extends ActionbarActivity {

    @BindView(R.id.tv_notice_title)
            TextView tvNoticeTitle;
    @BindView(R.id.tv_notice_time)
            TextView tvNoticeTime;
    @BindView(R.id.common_webview)
            WebView commonWebview;
    /**
     * Raw notice JSON, the only source of the screen's content; it is kept as a string so it can
     * be written to and restored from the instance-state bundle unchanged.
     */
    private String noticeJson;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_notice_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A recreated activity reads the value it saved itself under "p0"; a fresh launch reads
        // the same key from the intent extras.
        if (savedInstanceState != null) {
            noticeJson = savedInstanceState.getString("p0");
        } else {
            noticeJson = getIntent().getStringExtra("p0");
        }
        setTitle(R.string.notice_detail);
        // With no JSON only the title is set, the title, time and WebView stay unfilled, and no
        // read-marking request is sent.
        if (TextUtils.isEmpty(noticeJson)) {
            return;
        }
        Notice notice = JSON.parseObject(noticeJson, Notice.class);
        tvNoticeTitle.setText(notice.title);
        // The 1000L literal makes the product a long, so a seconds value such as 1700000000 scales
        // to 1700000000000 ms without int overflow before it is formatted as year-month-day
        // hour-minute.
        tvNoticeTime.setText(TimeUtils.ymdhm(1000L * notice.create_time));
        // An empty body hides the WebView instead of loading blank HTML, and the WebView settings
        // are configured only when there is content to show.
        if (TextUtils.isEmpty(notice.msg)) {
            commonWebview.setVisibility(View.GONE);
        } else {
            setupWebView();
            loadContent(notice.msg);
        }
        // Runs whether or not a body was shown, so every notice that parsed is reported as read.
        markNoticeRead(notice.chatting_id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", noticeJson);
        super.onSaveInstanceState(outState);
    }

    /**
     * Must run before loadContent so these settings and the link handling below apply to the first
     * page rendered.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings wSet = commonWebview.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setDisplayZoomControls(false);
        wSet.setAllowFileAccess(false);
        wSet.setBuiltInZoomControls(false);
        wSet.setSupportZoom(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setGeolocationEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setSaveFormData(true);
        wSet.setAllowFileAccess(false);
        wSet.setAllowContentAccess(true);
        wSet.setAllowFileAccessFromFileURLs(false);
        wSet.setAllowUniversalAccessFromFileURLs(false);
        wSet.setBlockNetworkImage(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        commonWebview.setWebChromeClient(new WebChromeClient());
        // Loading the URL in the same view and returning true keeps link taps inside this WebView
        // rather than letting the system pick another handler.
        commonWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Renders the notice as an HTML string rather than a URL; the base URL gives relative links
     * and resources in the markup something to resolve against, and UTF-8 is set both as default
     * encoding and as the data encoding.
     */
    private void loadContent(String content) {
        if (content != null) {
            commonWebview.getSettings().setDefaultTextEncodingName("utf-8");
            commonWebview.loadDataWithBaseURL("http://www.portal.example", content, "text/html",  "UTF-8", null);
        } else {
            ToastUtils.show(mActivity, "未获取到内容，请稍后重试");
        }
    }

    // Reports the notice as read, then tells the chat list to refresh
    public void markNoticeRead(int chattingID) {
        ApiClient.markNoteRead(chattingID, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                RxBus.get().post("UserChat", "UserChat");
            }
        });
    }

    @Override
    protected void onDestroy() {
        commonWebview.removeAllViews();
        commonWebview.destroy();
        commonWebview = null;
        super.onDestroy();
    }
}
