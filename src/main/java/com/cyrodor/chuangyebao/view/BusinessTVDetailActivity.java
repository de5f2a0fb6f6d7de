/*
 * Plays a business TV video and shows its intro text and a web summary page for the id passed as
 * "p0". The presenter drives the content: it reads the id through getBusinessId, then calls
 * showMedia to start the player and showSummary to fill the intro and load the WebView. The player
 * view is built in code and moves between two parents. It sits in llContainer in portrait, and
 * onConfigurationChanged moves it into the window's content view in landscape, with isFullScreen
 * recording which host it is in. Player listener callbacks turn the back icon and sensor-driven
 * rotation on and off as playback starts, pauses, ends or fails.
 */
package com.cyrodor.chuangyebao.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.BusinessTvContract;
import com.cyrodor.chuangyebao.library.player.TXVodPlayerView;
import com.cyrodor.chuangyebao.library.player.listener.OnPlayerListener;
import com.cyrodor.chuangyebao.utils.FullScreenUtils;
import com.cyrodor.chuangyebao.utils.OrientationManager;
import com.cyrodor.chuangyebao.utils.CookieUtil;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;
import com.cyrodor.chuangyebao.widget.RichTextView;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SoftKeyboardUtils;

public class BusinessTVDetailActivity extends ActionbarActivity<BusinessTvContract.BusinessTvPresenter> implements BusinessTvContract.BusinessTvView {

    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.ll_container)
    FrameLayout llContainer;
    @BindView(R.id.tv_businesstv_intro)
    TextView tvBusinesstvIntro;
    @BindView(R.id.rtv_businesstv_intro)
    RichTextView rtvBusinesstvIntro;
    @BindView(R.id.wv_content)
    WebView wvContent;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_businesstv_changtantong)
    TextView tvBusinesstvChangtantong;
    @BindView(R.id.ll_businesstv_changtantong)
    LinearLayout llBusinesstvChangtantong;
    @BindView(R.id.tv_businesstv_msg)
    TextView tvBusinesstvMsg;
    @BindView(R.id.ll_businesstv_msg)
    LinearLayout llBusinesstvMsg;
    @BindView(R.id.tv_businesstv_call)
    TextView tvBusinesstvCall;
    @BindView(R.id.ll_businesstv_call)
    LinearLayout llBusinesstvCall;

    /**
     * Created in initView rather than bound from the layout, so it can be re-parented for full
     * screen; it must be destroyed in onDestroy.
     */
    private TXVodPlayerView playerView;

    /**
     * Read from "p0" in initView and written back in onSaveInstanceState, so the id survives
     * recreation; null if neither source has it.
     */
    private String detailId;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_businesstv_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must be set here, before the player listener or onPause can call it; the field itself is
        // declared further down in the class.
        orientationManager = OrientationManager.getInstance(getApplicationContext());

        // Saved state takes priority over intent extras; if the intent has no extras an empty
        // Bundle is used, so detailId becomes null instead of throwing.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        }
        detailId = bundle.getString("p0");

        playerView = new TXVodPlayerView(mContext);
        playerView.setCanShare(false);

        // The back icon is shown whenever playback is idle, paused, finished, failed or the player
        // tools are visible, and hidden while loading or playing. Sensor rotation runs only
        // between onStarted and the next pause, completion or error.
        playerView.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onInit() {
                ivBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading() {
                ivBack.setVisibility(View.GONE);
            }

            @Override
            public void onStarted() {
                ivBack.setVisibility(View.GONE);

                orientationManager.startOrientation(mActivity);
            }

            @Override
            public void onPaused() {
                ivBack.setVisibility(View.VISIBLE);

                orientationManager.stopOrientation();
            }

            @Override
            public void onCompletion() {
                ivBack.setVisibility(View.VISIBLE);

                orientationManager.stopOrientation();
            }

            @Override
            public void onError(int code, int extra, String msg) {
                ivBack.setVisibility(View.VISIBLE);

                orientationManager.stopOrientation();
            }

            @Override
            public void onShare(int position) {
                // Sharing was turned off with setCanShare(false); any share request that still
                // arrives is passed to the presenter's unsupported-share path.
                mPresenter.showShareUnsupported();
            }

            @Override
            public void updateProgress(int position, int duration, int cachePercent) {

            }

            @Override
            public void onChangedScreenDirection() {
                // Only asks orientationManager to flip orientation; moving the player into or out
                // of full screen happens in onConfigurationChanged.
                orientationManager.toggleOrientation();
            }

            @Override
            public void showToolsView() {
                ivBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideToolsView() {
                ivBack.setVisibility(View.GONE);
            }

            @Override
            public void onClickErrorButton(int errButton) {
            }
        });
        // Portrait host for the player; onConfigurationChanged removes it from here on landscape
        // and adds it back on portrait.
        llContainer.addView(playerView);

        rtvBusinesstvIntro.setExpandView(true);
        rtvBusinesstvIntro.setExpandedOpen(false);
        rtvBusinesstvIntro.setExpandText("展开>");
        rtvBusinesstvIntro.setLinkHighlightColor(ContextCompat.getColor(mContext, R.color.colorTheme));
        // The intro starts collapsed behind the "展开>" label; onAllClick opens the full intro
        // through the presenter, the same action as tapping tvBusinesstvIntro.
        rtvBusinesstvIntro.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
            @Override
            public void onAllClick(RichTextView richTextView) {
                mPresenter.showIntroDialog();
            }

            @Override
            public void onUrlClick(RichTextView richTextView, Object val) {

            }

            @Override
            public void onEmojiClick(RichTextView richTextView, Object val) {

            }

            @Override
            public void onAtClick(RichTextView richTextView, Object val) {

            }

            @Override
            public void onTopicClick(RichTextView richTextView, Object val) {

            }
        });

        // Runs before initWebView and before showSummary loads a page, so the site cookie is
        // already set for the first request.
        setSiteCookie(mContext, "cybctv-android");

        initWebView();
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", detailId);

        super.onSaveInstanceState(outState);
    }

    /**
     * 设置公用cookie
     */
    public void setSiteCookie(Context context, String site) {
        // Reads the portal cookie before and after the change only to print it. Any exception is
        // caught and ignored, so a cookie failure never stops initView.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String coockieString = cookieManager.getCookie("http://www.portal.example");
            System.out.println("getCookie:  -----------" + coockieString);

            cookieManager.setAcceptCookie(true);
            // "-android" is appended to site unless site already ends with it, so both "cybctv"
            // and "cybctv-android" give "_J_SITE=cybctv-android".
            CookieUtil.replaceSessionCookies("http://www.portal.example", "_J_SITE=" + (site.endsWith("-android") ? site : site + "-android"));
            // Flushes the cookie change through CookieSyncManager so the WebView's requests see
            // it.
            CookieSyncManager.getInstance().sync();

            String coockieString2 = cookieManager.getCookie("http://www.portal.example");
            System.out.println("getCookie:  -----------" + coockieString2);

        } catch (Exception e) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);

        /**设置可以访问文件*/
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // 缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        /**设置默认缓存的使用方式*/
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 其他细节操作
        webSettings.setGeolocationEnabled(true); //设置是否使用定位
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);//自动保存表单数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Every link is loaded inside wvContent itself; returning true tells the WebView the app
        // has handled the navigation.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Returning true suppresses the WebView's own alert, so the page's script stays blocked
        // until result.confirm() runs. Every button of the dialog confirms it.
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                ConfirmAlertDialog dialog = ConfirmAlertDialog.newInstance(message, null, 0);
                dialog.show(getMyFragmentManager(), "message.showConfirmDialog");
                dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        result.confirm();
                    }
                });

                return true;
            }
        });
    }

    @OnClick({R.id.tv_businesstv_intro, R.id.ll_businesstv_changtantong, R.id.ll_businesstv_msg, R.id.ll_businesstv_call, R.id.iv_operation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_businesstv_intro:
                mPresenter.showIntroDialog();
                break;
            case R.id.iv_operation:
                mPresenter.showShareUnsupported();
                break;
            case R.id.ll_businesstv_changtantong:
                mPresenter.openTvWeb();
                break;
            case R.id.ll_businesstv_msg:
                Logger.e(" svContent.getHeight():" + svContent.getMeasuredHeight() + " wvContent.getMeasuredHeight():" + wvContent.getHeight());
                // The target offset is the sum of the current heights of the player container and
                // both intro views. For example, 600 + 80 + 200 scrolls the page to y = 880.
                svContent.scrollTo(0, llContainer.getHeight() + tvBusinesstvIntro.getHeight() + rtvBusinesstvIntro.getHeight());
                break;
            case R.id.ll_businesstv_call:
                // Scrolls the ScrollView to its bottom edge.
                svContent.fullScroll(View.FOCUS_DOWN);
                break;
        }
    }


    /**
     * Called on the main thread for each event posted under the connectivity tag; the player then
     * re-checks its state for the new network.
     */
    @Subscribe(tags = {@Tag("android.net.conn.CONNECTIVITY_CHANGE")}, thread = ThreadMode.MAIN_THREAD)
    public void netwotkChange(String info) {
        Logger.e("netwotkChange:" + info);

        playerView.inspectPlayer();
    }

    @Override
    protected void onResume() {
        // The player is resumed before the framework's onResume runs.
        playerView.autoResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing also stops sensor rotation, so the screen does not rotate while the activity is
        // in the background.
        playerView.autoPause();

        orientationManager.stopOrientation();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed first. The WebView then drops its children before destroy(), and
        // the field is nulled so later code cannot reach the destroyed view.
        playerView.destroy();

        wvContent.removeAllViews();
        wvContent.destroy();
        wvContent = null;

        super.onDestroy();
    }

    private OrientationManager orientationManager;

    /**
     * True while playerView is hosted in android.R.id.content; it guards against repeated
     * landscape or portrait events moving the view twice.
     */
    private boolean isFullScreen = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        Logger.e("屏幕方向改变！！！是否为横屏：" + isLandscape);

        // The player gets the new configuration and focus before any re-parenting, whichever
        // orientation was entered.
        playerView.onConfigurationChanged(newConfig);
        playerView.requestFocus();
        // Landscape path, which runs at most once per full-screen entry. It clears the player's
        // current parent (llContainer holds only the player) and adds the player to the window
        // content with MATCH_PARENT in both directions.
        if(isLandscape) {
            if(mActivity == null) {
                return;
            }
            Activity activity = FullScreenUtils.getActivity(mActivity);
            if(activity == null) {
                return;
            }
            if(isFullScreen){
                return;
            }

            isFullScreen = true;

            FullScreenUtils.enterFullScreen(mActivity);
            ViewGroup viewGroup = (ViewGroup) playerView.getParent();
            if(viewGroup != null) {
                viewGroup.removeAllViews();
            }

            viewGroup = activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(playerView, params);

            // Drops WebView focus and hides the soft keyboard so neither stays over the
            // full-screen video.
            wvContent.clearFocus();
            SoftKeyboardUtils.stopSoftKeybord(wvContent);
        }else {
            if(mActivity == null) {
                return;
            }
            Activity activity = FullScreenUtils.getActivity(mActivity);
            if(activity == null) {
                return;
            }
            if(!isFullScreen) {
                return;
            }
            isFullScreen = false;

            FullScreenUtils.exitFullScreen(mActivity);
            ViewGroup viewGroup = activity.findViewById(android.R.id.content);
            viewGroup.removeView(playerView);
            llContainer.addView(playerView);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, Back requests portrait and consumes the key. In portrait it calls exit()
        // and then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else {
                exit();
            }
        }

        return false;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // In full screen the back icon rotates the player back to portrait instead of leaving the
        // screen.
        if (isFullScreen) {
            playerView.changedScreenDirection();
        } else {
            exit();
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public int getProjectId() {
        // The value is the content layout height minus the player height, for example 1800 - 600 =
        // 1200.
        return contentLayout.getHeight() - playerView.getHeight();
    }

    @Override
    public String getBusinessId() {
        return detailId;
    }

    @Override
    public void showMedia(String img, String url) {
        // Starts from position 0 with the cover image, the stream URL and "00:00" as the time
        // label, then starts playback at once.
        playerView.init(mActivity, 0, img, url, "00:00");
        playerView.start();
    }

    @Override
    public void showSummary(String content, String addr) {
        rtvBusinesstvIntro.setRichText(content, null);

        // The site parameter is appended with "&", so addr is expected to already contain a query
        // string.
        wvContent.loadUrl(addr + "&site=cybctv-android");
    }

}
