/*
 * Shows the detail page of one business project: an image banner with a position counter, summary
 * fields, an address resolved from a local district table, tag rows for pattern and target, and
 * three WebViews for the introduction, market analysis and joining HTML. The BusinessBean arrives
 * as argument "p0" and is saved back under the same key, and initView reads it from either place.
 * initPresenter then configures the WebViews, binds the views, loads the three HTML strings and
 * posts a "/project/project/detail" bus event. onDestroy destroys the WebViews. Tapping the online
 * button only posts a "webOnline" event on the bus.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.bean.DistrictInfo;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.widget.AutoNextLineLinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.SlideView;

public class BusinessDetailFragment extends BaseStatFragment {

    WebView introduceWebView;
    WebView analysisWebView;
    WebView joinWebView;
    ImageView certifiedImage;
    TextView favorableRateLabel;
    TextView investmentLabel;
    TextView viewingCountLabel;
    SlideView bannerView;
    TextView dotText;
    TextView titleText;
    TextView companyNameView;
    TextView favorableRateView;
    TextView investmentView;
    TextView viewCountView;
    TextView industryView;
    TextView addressView;
    AutoNextLineLinearLayout patternLayout;
    AutoNextLineLinearLayout targetLayout;
    private BusinessBean business;
    private String introduce;
    private String marketAnalysis;
    private String joinWay;

    public static BusinessDetailFragment newInstance(Object... args) {
        BusinessDetailFragment fragment = new BusinessDetailFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (savedInstanceState == null) {
            // Both paths expect a non-null BusinessBean under "p0", since the next lines read its
            // fields directly.
            business = (BusinessBean) getArguments().getSerializable("p0");
        } else {
            business = (BusinessBean) savedInstanceState.getSerializable("p0");
        }
        // The three HTML strings are copied out here and loaded later by initPresenter.
        introduce = business.introduce;
        marketAnalysis = business.market_analysis;
        joinWay = business.join_way;

        introduceWebView = (WebView) getView(R.id.introduce_webview);
        analysisWebView = (WebView) getView(R.id.analysis_webview);
        joinWebView = (WebView) getView(R.id.join_webview);

        certifiedImage = (ImageView) getView(R.id.iv_certified);
        favorableRateLabel = (TextView) getView(R.id.tv_industry_classification);
        favorableRateView = (TextView) getView(R.id.tv_favorable_rate);
        investmentView = (TextView) getView(R.id.tv_investment_amount);
        viewCountView = (TextView) getView(R.id.tv_view_count);
        investmentLabel = (TextView) getView(R.id.tv_franchise_num);
        viewingCountLabel = (TextView) getView(R.id.tv_shop_area_num);
        bannerView = (SlideView) getView(R.id.sv_banner);
        dotText = (TextView) getView(R.id.dot_tv);
        titleText = (TextView) getView(R.id.business_title_tv);
        companyNameView = (TextView) getView(R.id.tv_company_name);

        industryView = (TextView) getView(R.id.tv_industry);
        addressView = (TextView) getView(R.id.tv_address);
        patternLayout = (AutoNextLineLinearLayout) getView(R.id.anll_pattern);
        targetLayout = (AutoNextLineLinearLayout) getView(R.id.anll_target);
        // Only the online button gets a click listener here; onClick turns the tap into a bus
        // event.
        getView(R.id.tv_online).setOnClickListener(this);
    }

    /**
     * Fills the non-web views from business, reading business.count and its list fields, so it
     * needs initView to have set business first.
     */
    private void bindDetail() {
        certifiedImage.setVisibility(business.is_authentication ? View.VISIBLE : View.GONE);
        favorableRateLabel.setText(R.string.favorableRate);
        investmentLabel.setText(R.string.investmentAmount);
        viewingCountLabel.setText(R.string.viewingCount);
        List<String> urls = new ArrayList<>();
        // The banner, counter and page listener are set up only when there is at least one image;
        // with none they are left untouched.
        if (business.imgs != null && business.imgs.size() > 0) {
            for (int i = 0; i < business.imgs.size(); i++) {
                urls.add(business.imgs.get(i));
            }
            bannerView.setImageViewsToUrl(urls, new SlideView.ImageLoader() {
                @Override
                public void displayImage(Context context, String path, ImageView imageView) {
                    // Skips loading when mActivity is null, so the image loader is never given a
                    // null context.
                    if (BusinessDetailFragment.this.mActivity != null) {
                        ImageLoader.loadImageWithPlaceholder(BusinessDetailFragment.this.mActivity, path, imageView, R.drawable.image_def);
                    }
                }
            });
            // The counter starts at the first image, e.g. "1/4".
            dotText.setText(FeedItemBinder.buildSlashSizedText("1/" + String.valueOf(business.imgs.size())));
            bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (business.imgs != null && dotText != null) {
                        // Pager positions are mapped onto 1..size. With 3 images, position 2 shows
                        // "2/3", position 0 shows "3/3" (the last image), and any position above
                        // 3, e.g. 4, shows "1/3".
                        if (position > 0 && position <= business.imgs.size()) {
                            dotText.setText(FeedItemBinder.buildSlashSizedText(position + "/" + business.imgs.size()));
                        } else if (position == 0) {

                            dotText.setText(FeedItemBinder.buildSlashSizedText(business.imgs.size() + "/" + business.imgs.size()));
                        } else {
                            dotText.setText(FeedItemBinder.buildSlashSizedText("1/" + business.imgs.size()));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        titleText.setText(business.project_name);
        companyNameView.setText("企业：" + business.cust_name);
        favorableRateView.setText(business.count.good_rate);
        // The investment amount is shown only when online equals 1; any other value shows 面议
        // instead.
        investmentView.setText(business.online == 1 ? business.investment : "面议");
        viewCountView.setText(business.count.hits + "");
        industryView.setText("行业：" + business.cate_name);

        // Looks up the district row by district_id and prefixes it with its parent's name unless
        // parentId is "0", e.g. 地址：ParentName ChildName. Without that row it falls back to the row
        // for areaid. If that is missing too, it shows 未知 without the 地址 prefix.
        DistrictInfo distInfo = DbManager.getInstance().queryById(business.district_id, DistrictInfo.class);
        if (distInfo != null) {
            StringBuilder builder = new StringBuilder();
            if (!distInfo.parentId.equals("0")) {
                DistrictInfo info = DbManager.getInstance().queryById(distInfo.parentId, DistrictInfo.class);
                // A missing parent row drops only the prefix; the district name is still shown.
                if(info != null){
                    builder.append(info.name);
                    builder.append(" ");
                }
            }
            builder.append(distInfo.name);
            addressView.setText("地址：" + builder.toString());
        } else {
            DistrictInfo districtInfo = DbManager.getInstance().queryById(business.areaid, DistrictInfo.class);
            if (districtInfo != null) {
                addressView.setText("地址：" + districtInfo.name);
            } else
                addressView.setText("未知");
        }
        //项目模式
        addTags(toStringList(business.pattern), patternLayout);
        //项目目标
        addTags(toStringList(business.target), targetLayout);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the online button posts "webOnline", with an empty payload.
        if (v.getId() == R.id.tv_online) {
            RxBus.get().post("webOnline", "");
        }
    }

    @Override
    public void initPresenter() {
        // The WebViews are configured before loadHtml, so JavaScript and DOM storage are already
        // on when the HTML loads.
        initWebViews();
        bindDetail();
        loadHtml(introduceWebView, introduce);
        loadHtml(analysisWebView, marketAnalysis);
        loadHtml(joinWebView, joinWay);
        // Posted after the page is bound, with the payload "true".
        RxBus.get().post("/project/project/detail", "true");
    }


    /**
     * Adds one inflated tag view per string, in list order. The target row gets theme-coloured
     * text on a selected background; any other row gets blue text. Existing children of the group
     * are kept.
     */
    private void addTags(List<String> list, ViewGroup viewGroup) {
        for (int i = 0; i < list.size(); i++) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_project_introduce, null);
            TextView textView = view.findViewById(R.id.tv_project);
            if (viewGroup.getId() == R.id.anll_target) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTheme));
                textView.setBackgroundResource(R.drawable.project_text_select_background);
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextBlue));
            }
            textView.setText(list.get(i));
            viewGroup.addView(view);
        }
    }

    /**
     * Turns an object into a list of its values as strings. It serialises the object to JSON with
     * fastjson and parses that back into a LinkedHashMap, which keeps the key order of the JSON
     * text; e.g. {"a":1,"b":"x"} gives ["1","x"]. Keys are dropped, and each value is expected to
     * be non-null, since toString is called on it.
     */
    private List<String> toStringList(Object o) {
        List<String> strings = new ArrayList<>();
        LinkedHashMap<String, Object> map = JSON.parseObject(JSON.toJSON(o).toString(), new TypeReference<LinkedHashMap<String, Object>>() {
        });
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            strings.add(entry.getValue().toString());
        }
        return strings;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViews() {
        configureWebView(introduceWebView);
        configureWebView(analysisWebView);
        configureWebView(joinWebView);
    }

    /**
     * Applies the same settings to each WebView. JavaScript, DOM storage and zoom without
     * on-screen controls are enabled, the HTTP cache is bypassed, and file and content access are
     * turned off.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load any link tapped in the page instead
                // of handing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Loads an HTML string with a base URL so relative links and resources resolve against it; a
     * null string loads nothing and shows a toast asking the user to retry later.
     */
    private void loadHtml(WebView webView, String html) {
        if (html != null) {
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("http://www.portal.example", html, "text/html", "UTF-8", null);
        } else {
            ToastUtils.show(mActivity, "未获取到内容，请稍后重试");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "p0" so initView finds it in savedInstanceState after recreation.
        outState.putSerializable("p0", business);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three WebViews are destroyed here and must not be used after onDestroy.
        destroyWebView(introduceWebView);
        destroyWebView(analysisWebView);
        destroyWebView(joinWebView);
    }

    private void destroyWebView(WebView webView) {
        webView.removeAllViews();
        webView.destroy(); //释放webview占用的资源
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_project_web;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }
}
