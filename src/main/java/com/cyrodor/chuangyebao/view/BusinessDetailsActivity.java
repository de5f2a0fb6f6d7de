/*
 * Shows one project's detail page as a two-column RecyclerView whose header holds a tab pager, an
 * embedded web page and a recommendation section. Start parameters come from keys p0–p3 of the
 * saved state or the launching intent, and initPresenter asks the presenter to load data.
 * showBusinessInfo receives the bean and adapter and attaches them. The "/project/project/detail"
 * RxBus event then loads the web page once, and onPageFinished fills the recommendation grid.
 * Other RxBus events and toolbar clicks scroll past the header's web content or hand chat, sharing
 * and navigation to the presenter, while JsBridge lets the page read login state and submit a
 * message.
 */
package com.cyrodor.chuangyebao.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.MyApplication;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.BusinessDetailContract;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.library.player.TXVodPlayerView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.StatReporter;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;
import com.cyrodor.chuangyebao.view.dialog.LeaveVerifyDialog;
import com.cyrodor.chuangyebao.widget.AutoHeightViewPager;
import com.cyrodor.chuangyebao.widget.MyXTabLayout;
import com.cyrodor.chuangyebao.widget.SuperWebView;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class BusinessDetailsActivity extends ActionbarActivity<BusinessDetailContract.BusinessDetailPresenter> implements BusinessDetailContract.BusinessDetailView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.business_details_tab)
    MyXTabLayout businessDetailsTab;
    @BindView(R.id.tv_toolbar_back)
    ImageView tvToolbarBack;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.recycler_business)
    RecyclerView recyclerBusiness;
    @BindView(R.id.ll_call)
    LinearLayout llCall;
    @BindView(R.id.ct1_ll)
    LinearLayout ct1Ll;
    @BindView(R.id.tv_q_a)
    TextView tvQAndA;
    @BindView(R.id.tv_headline)
    TextView tvHeadLine;
    @BindView(R.id.tv_fp)
    TextView tvFp;
    @BindView(R.id.cl_index)
    RelativeLayout clIndex;

    /**
     * Looked up by id in initView with getView rather than bound; showEmpty uses them without null
     * checks.
     */
    protected RelativeLayout noDataLayout;
    protected TextView noDataContent;
    protected ImageView noDataIcon;
    protected TextView noDataSubtitle;

    /**
     * Filled from keys p0, p1 and p2 in initView and returned by the getters below.
     */
    private String projectId;
    private String channel;
    private int type;

    private BaseRecyclerAdapter adapter;
    private View headerView;

    private enum AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    private AppBarState appBarState = AppBarState.EXPANDED;
    private AutoHeightViewPager viewPager;
    private TextView styleText;
    private SuperWebView webView;
    private RelativeLayout recommendLayout;
    private LinearLayout ct2Layout;

    /**
     * Starts as an empty bean so that click handlers and onPageFinished have an object to read
     * before showBusinessInfo replaces it.
     */
    public BusinessBean business = new BusinessBean();

    /**
     * Created on the first bean that has a video URL, then reused and re-initialised for later
     * beans.
     */
    private TXVodPlayerView vodPlayerView;

    /**
     * Read from key p3; 1 makes createHeaderView install the pager's auto-scroll listener, so it
     * must be set before that call.
     */
    private int showMode;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_business_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Saved state is used only if it holds p0. Otherwise the intent extras are used, or an
        // empty bundle when there are none. With an empty bundle the reads below fall back to
        // projectId "", channel "cybxm-android", type 0 and showMode 0.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            if (getIntent().getExtras() == null) {
                savedInstanceState = new Bundle();
            } else {
                savedInstanceState = getIntent().getExtras();
            }
        }

        projectId = savedInstanceState.getString("p0", "");
        channel = savedInstanceState.getString("p1", "cybxm-android");
        type = savedInstanceState.getInt("p2", 0);
        showMode = savedInstanceState.getInt("p3", 0);

        noDataLayout = (RelativeLayout) getView(R.id.common_nodata);
        noDataContent = (TextView) getView(R.id.common_nodata_content);
        noDataIcon = (ImageView) getView(R.id.common_nodata_icon);
        noDataSubtitle = (TextView) getView(R.id.common_nodata_subtitle);
        // The subtitle doubles as the retry button that showEmpty reveals when offline.
        if (noDataSubtitle != null) {
            noDataSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }
        setSupportActionBar(toolbar);
        toolbar.setTitle("");

        // Must run before initWebSettings, which uses the webView field that createHeaderView
        // assigns, and after showMode is read above.
        headerView = createHeaderView();
        initWebSettings();

        tvQAndA.setText(R.string.q_and_a);
        tvHeadLine.setText(R.string.headline);
        tvFp.setText(R.string.main_tab_name_service);
    }

    /**
     * Shows a toast when offline; otherwise asks the presenter to reload with clIndex.
     */
    public void retryLoad() {
        if (!NetUtils.isConnected()) {
            ToastUtils.show(mActivity, "请先连接网络~");
        } else {
            if (mPresenter != null) {
                mPresenter.loadRecommendList(clIndex);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages are always fetched from the network and never served from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // Pages loaded from file URLs may not read other file URLs or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Replaces the default alert with a ConfirmAlertDialog. result.confirm() runs on any
        // button, which lets the page's script continue, and returning true marks the alert as
        // handled here.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                ConfirmAlertDialog confirmDialog = ConfirmAlertDialog.newInstance(message, null, 0);
                confirmDialog.show(getMyFragmentManager(), "message.showConfirmDialog");
                confirmDialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        result.confirm();
                    }

                });
                return true;
            }
        });
        // ApiClient.openOutside gets the first chance at each URL. Anything it declines is loaded
        // in this same WebView, and returning true in both cases stops default handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("priject loadUrl:" + url);
                if (ApiClient.openOutside(view, url)) return true;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != business.recommend && business.recommend.size() > 0) {
                    styleText.setText(R.string.guess_user_like);
                    adapter.setDatas(business.recommend);
                    recyclerBusiness.setAdapter(adapter);
                } else {
                    recommendLayout.setVisibility(View.INVISIBLE);
                }

                if (showMode == 1) {

                }
            }
        });
        // Exposes JsBridge to page scripts under the global name "android".
        webView.addJavascriptInterface(new JsBridge(), "android");
    }

    /*-------------- Subscribe Event Start -----------------*/

    @Subscribe(tags = {@Tag("/project/project/detail")}, thread = ThreadMode.MAIN_THREAD)
    public void loadFinish(String string) {
        // urlLoaded makes the page load only once even if the event repeats. The page key is
        // appended with "&", so business.url is expected to already carry a query string; for
        // channel "cybxm-android" and type 0 the URL ends "&adcode=cybxm-android_0".
        if (!urlLoaded)
        {
            Logger.e("priject loadUrl:" + business.url + " adtag:" + getPageKey());
            webView.loadUrl(business.url + "&adcode=" + getPageKey());
        }
        urlLoaded = true;
    }

    /**
     * Places adapter position 1 that many pixels below the list's top, the ct2 height plus the web
     * view height, so the end of the header stays above it. The cast relies on the
     * GridLayoutManager set in showBusinessInfo.
     */
    @Subscribe(tags = {@Tag("acquireData")}, thread = ThreadMode.MAIN_THREAD)
    public void scrollToPositionAcquire(String string) {
        ((GridLayoutManager) recyclerBusiness.getLayoutManager()).scrollToPositionWithOffset(1, ct2Layout.getMeasuredHeight() + webView.getMeasuredHeight());
    }

    /**
     * Both tags open the chat for the current bean.
     */
    @Subscribe(tags = {@Tag("webOnline"), @Tag("consult")}, thread = ThreadMode.MAIN_THREAD)
    public void goToChangTan(String string) {
        mPresenter.openChatTalk(business);
    }

    @Subscribe(tags = {@Tag("/ugc/user/share")}, thread = ThreadMode.MAIN_THREAD)
    public void share(String type) {
        mPresenter.showVideoShare(business, type);
    }

    /*-------------- Subscribe Event End -----------------*/

    @Override
    public void initPresenter() {
        // Binds this view to the presenter before the first load; the load call would otherwise
        // run against an unbound presenter.
        super.initPresenter();
        mPresenter.initPresenter(this);
        mPresenter.loadRecommendList(clIndex);
    }

    @Override
    public String getProjectType() {
        return channel;
    }

    @Override
    public int getProjectVersion() {
        return type;
    }

    @Override
    public String getCategory() {
        return projectId;
    }

    /**
     * Joins channel and type, e.g. "cybxm-android_0"; loadFinish also sends it as adcode.
     */
    @Override
    public String getPageKey() {
        return channel + "_" + type;
    }

    @Override
    public String getPageId() {
        return projectId;
    }

    @Override
    @OnClick({R.id.tv_toolbar_back, R.id.ll_consult, R.id.ll_call, R.id.ll_message, R.id.tv_headline, R.id.tv_q_a, R.id.tv_fp})
    public void onClick(View v) {
        // ll_call scrolls with half the web view's height as offset and ll_message with its full
        // height. The last three cases close other screens before posting their RxBus event.
        switch (v.getId()) {
            case R.id.tv_toolbar_back:
                exit();
                break;
            case R.id.ll_consult:
                mPresenter.openChatTalk(business);
                break;
            case R.id.ll_call:
                ((GridLayoutManager) recyclerBusiness.getLayoutManager()).scrollToPositionWithOffset(1, ct2Layout.getMeasuredHeight() + webView.getMeasuredHeight() / 2);
                break;
            case R.id.ll_message:
                ((GridLayoutManager) recyclerBusiness.getLayoutManager()).scrollToPositionWithOffset(1, ct2Layout.getMeasuredHeight() + webView.getMeasuredHeight());
                break;
            case R.id.tv_headline:
                clearOtherActivities();
                RxBus.get().post("projectConsult", "0");
                break;
            case R.id.tv_q_a:
                clearOtherActivities();
                RxBus.get().post("QuestionAndAnswer", "");
                break;
            case R.id.tv_fp:
                clearOtherActivities();
                RxBus.get().post("findproject", "");
                break;
        }
    }

    /**
     * A stored search keyword under "/content/content/list" is cleared and reported before screens
     * close. Then every activity in the app manager's list whose class is not MainAtlasActivity is
     * killed by its class.
     */
    private void clearOtherActivities() {
        String keyword = SharedUtils.getString("/content/content/list", "");
        if (!TextUtils.isEmpty(keyword)) {
            SharedUtils.put("/content/content/list", "");
            StatReporter.reportSearch(keyword, false);
        }
        for (Activity activity : ((MyApplication) getApplication()).getAppComponent().appManager().getActivityList()) {
            if (!activity.getClass().getName().equals("com.cyrodor.chuangyebao.view.MainAtlasActivity")) {
                ((MyApplication) getApplication()).getAppComponent().appManager().killActivity(activity.getClass());
            }
        }
    }

    @Override
    public void showBackToTop(boolean bShow) {
    }

    @Override
    public void showBusinessInfo(Object obj, BaseRecyclerAdapter adapter) {
        // Stores the adapter and bean, then shows the call button only when online is 1. When the
        // bean has a video URL, the player is set up and a video stat is reported. Tabs are set up
        // before the fresh two-column grid and the adapter with its header are attached.
        if (obj instanceof BusinessBean && null != obj) {
            this.adapter = adapter;
            business = (BusinessBean) obj;
            if (business.online == 1) {
                llCall.setVisibility(View.VISIBLE);
            } else {
                llCall.setVisibility(View.GONE);
            }
            if (null != business.vod.media_url && !business.vod.media_url.equals("")) {
                if (vodPlayerView == null) {
                    vodPlayerView = new TXVodPlayerView(mContext);
                    vodPlayerView.setShowDuration(false);
                    vodPlayerView.setProgressDrawable(R.drawable.project_seekbar_progress);
                    vodPlayerView.setCanShare(false);
                    vodPlayerView.setFullScreen(false);
                }
                vodPlayerView.init(mActivity, 0, business.vod.media_url, business.vod.media_logo, "00:00");
                StatReporter.reportVideo(business.vod.item_id, true);
            }
            mPresenter.setupTabs(recyclerBusiness, viewPager, businessDetailsTab, business);

            recyclerBusiness.setLayoutManager(new GridLayoutManager(mContext, 2));
            adapter.setDatas(business.recommend);
            adapter.setHeaderView(headerView);
            recyclerBusiness.setAdapter(adapter);
        }
    }

    /**
     * urlLoaded is set by loadFinish. autoScroll is cleared once a pager load finishes while a
     * later tab is selected, and nothing sets it back.
     */
    private boolean urlLoaded = false;
    private boolean autoScroll = true;

    /**
     * Inflated without a parent. The fields assigned here are later used by initWebSettings, the
     * scroll handlers and onPageFinished.
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_business_header, null);
        viewPager = view.findViewById(R.id.vp_index);
        webView = view.findViewById(R.id.web_content);
        recommendLayout = view.findViewById(R.id.rl_layout);
        styleText = view.findViewById(R.id.stype_tv);
        ct2Layout = view.findViewById(R.id.ct2_ll);

        //评测跳转
        view.findViewById(R.id.evaluating_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openEvaluate();
            }
        });
        // With showMode 1, each pager load that finishes on the first tab scrolls the list just
        // past the web content, as long as autoScroll is still true.
        if (showMode == 1) {
            viewPager.setOnLoadFinishListener(new AutoHeightViewPager.OnLoadFinishListener() {

                @Override
                public void onLoadFinish() {
                    Logger.e("Lorsanex AutoHeightViewPager#onLoadFinish");
                    if (viewPager.getCurrentItem() > 0) {
                        autoScroll = false;
                    } else {
                        if (autoScroll) {
                            ((GridLayoutManager) recyclerBusiness.getLayoutManager()).scrollToPositionWithOffset(1, ct2Layout.getMeasuredHeight() + webView.getMeasuredHeight());
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerBusiness;
    }

    @Override
    public void showEmpty(boolean state) {
        // When offline, the network icon and a "刷新" button are shown, and the button retries
        // through the listener set in initView. Otherwise the default empty icon is shown with the
        // button hidden.
        noDataLayout.setVisibility(state ? View.VISIBLE : View.GONE);
        if (state) {
            if (!NetUtils.isConnected()) {
                noDataIcon.setImageResource(R.drawable.nonetwork);
                noDataContent.setText("您的网络不稳定哦，请刷新重试~");
                noDataSubtitle.setVisibility(View.VISIBLE);
                noDataSubtitle.setText("刷新");
                noDataSubtitle.setBackgroundResource(R.drawable.shape_3_colortheme);
                noDataSubtitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
                noDataSubtitle.setPadding((int) getResources().getDimension(R.dimen.dp_24),
                        (int) getResources().getDimension(R.dimen.dp_6),
                        (int) getResources().getDimension(R.dimen.dp_24),
                        (int) getResources().getDimension(R.dimen.dp_6));
            } else {
                noDataIcon.setImageResource(R.drawable.nodata_default);
                noDataContent.setText("当前页面没有内容哦~");
                noDataSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    protected void onResume() {
        // The player resumes before super.onResume and pauses before super.onPause.
        if (vodPlayerView != null) {
            vodPlayerView.autoResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (vodPlayerView != null) {
            vodPlayerView.autoPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // webView is null afterwards, so nothing may touch it once this runs.
        webView.removeAllViews();
        webView.destroy();
        webView = null;

        if (vodPlayerView != null) {
            vodPlayerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Methods callable from page scripts through the "android" name. WebView invokes them off the
     * main thread, and each getter returns its stored value or false / "" when none is saved.
     */
    public class JsBridge {
        /**
         * 是否已经登录
         */
        @JavascriptInterface
        public boolean isLogin() {
            return SharedUtils.getBoolean("UserIsLogin", false);
        }

        /**
         * 用户ID
         */
        @JavascriptInterface
        public String getUserId() {
            return SharedUtils.getString("UserOpenId", "");
        }

        /**
         * 是否绑定手机号
         */
        @JavascriptInterface
        public boolean isBindMobile() {
            return SharedUtils.getBoolean("UserMobileVerify", false);
        }

        /**
         * Sends key through ApiClient.getString. On status "200", yztype 1 opens LeaveVerifyDialog
         * with the filecode and username and then shows its result message. Any other yztype shows
         * "留言成功". A different status shows the server's message, or "留言失败" when it is empty, and
         * onError applies the same fallback to the error text.
         */
        @JavascriptInterface
        public void goLeaveVerify(final String key, final String username) {
            Logger.e("goLeaveVerify:" + username + " " + key);
            ApiClient.getString(key, new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    JSONObject result = JSON.parseObject(response);
                    if (result.getString("status").equals("200")) {
                        if (result.getIntValue("yztype") == 1) {
                            LeaveVerifyDialog dialog = LeaveVerifyDialog.newInstance(new Object[]{result.getString("filecode"), username});
                            dialog.setOnItemListener(new LeaveVerifyDialog.ResultListener() {
                                @Override
                                public void onResult(boolean success, String message) {
                                    ConfirmAlertDialog confirmDialog = ConfirmAlertDialog.newInstance(message, null, 0);
                                    confirmDialog.show(getMyFragmentManager(), "message.showConfirmDialog");
                                }
                            });
                            dialog.show(getMyFragmentManager(), " LeaveVerify");
                        } else {
                            ConfirmAlertDialog confirmDialog = ConfirmAlertDialog.newInstance("留言成功", null, 0);
                            confirmDialog.show(getMyFragmentManager(), "message.showConfirmDialog");
                        }
                    } else {
                        String message = result.getString("message");
                        ConfirmAlertDialog confirmDialog = ConfirmAlertDialog.newInstance(TextUtils.isEmpty(message) ? "留言失败" : message, null, 0);
                        confirmDialog.show(getMyFragmentManager(), "message.showConfirmDialog");
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    String message = errorMsg;
                    ConfirmAlertDialog confirmDialog = ConfirmAlertDialog.newInstance(TextUtils.isEmpty(message) ? "留言失败" : message, null, 0);
                    confirmDialog.show(getMyFragmentManager(), "message.showConfirmDialog");
                }
            });
        }
    }

    @Override
    public int getPageType() {
        return 7;
    }
}
