/*
 * Renders a business project's detail page: header facts, an image banner with a page counter, a
 * resolved address, two rows of tags, and three HTML sections in separate WebViews. The project
 * arrives as a serialized BusinessBean under key p0, read from the arguments on first creation and
 * from saved state afterwards; onSaveInstanceState writes it back under the same key. initView
 * caches the bean, its three HTML strings and all view references, then initPresenter configures
 * the WebViews, fills the header, loads the HTML and posts an RxBus event. onDestroy destroys all
 * three WebViews.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.cyrodor.chuangyebao.utils.ImageLoadUtils;
import com.cyrodor.chuangyebao.utils.SpanUtils;
import com.cyrodor.chuangyebao.widget.AutoNextLineLinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.SlideView;

public class ProjectWebFragment extends BaseStatisticsFragment {
    WebView introduceWebView;
    WebView analysisWebView;
    WebView joinWebView;
    ImageView certifiedIcon;
    TextView industryClassificationText;
    TextView franchiseNumText;
    TextView shopAreaNumText;

    SlideView bannerView;
    TextView dotText;
    TextView businessTitleText;
    TextView companyNameText;
    TextView industryText;
    TextView addressText;

    TextView favorableRateText;
    TextView investmentAmountText;
    TextView viewCountText;
    AutoNextLineLinearLayout patternLayout;
    AutoNextLineLinearLayout targetLayout;

    /**
     * The project shown here; every header field, tag list and HTML string is read from it.
     */
    private BusinessBean business;
    /**
     * HTML bodies for the three WebViews, copied from the bean in initView; a null one leaves its
     * WebView empty and shows a retry toast in loadContent.
     */
    private String introduce;
    private String marketAnalysis;
    private String joinWay;

    public static ProjectWebFragment newInstance(Object... objects) {
        ProjectWebFragment fragment = new ProjectWebFragment();
        fragment.setArguments(buildArgs(objects));
        return fragment;
    }

    @Override
    public boolean shouldTrackPage() {
        return false;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_project_web;
    }

    @Override
    public void initView(View rootView, final Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Both paths expect a non-null bean, since the next lines dereference it straight away.
        if (savedInstanceState == null) {
            business = (BusinessBean) getArguments().getSerializable("p0");
        } else {
            business = (BusinessBean) savedInstanceState.getSerializable("p0");
        }
        introduce = business.introduce;
        marketAnalysis = business.market_analysis;
        joinWay = business.join_way;
        introduceWebView = (WebView) getView(R.id.introduce_webview);
        analysisWebView = (WebView) getView(R.id.analysis_webview);
        joinWebView = (WebView) getView(R.id.join_webview);
        certifiedIcon = (ImageView) getView(R.id.iv_certified);
        industryClassificationText = (TextView) getView(R.id.tv_industry_classification);
        favorableRateText = (TextView) getView(R.id.tv_favorable_rate);
        investmentAmountText = (TextView) getView(R.id.tv_investment_amount);
        viewCountText = (TextView) getView(R.id.tv_view_count);
        franchiseNumText = (TextView) getView(R.id.tv_franchise_num);
        shopAreaNumText = (TextView) getView(R.id.tv_shop_area_num);
        bannerView = (SlideView) getView(R.id.sv_banner);
        dotText = (TextView) getView(R.id.dot_tv);
        businessTitleText = (TextView) getView(R.id.business_title_tv);
        companyNameText = (TextView) getView(R.id.tv_company_name);
        industryText = (TextView) getView(R.id.tv_industry);
        addressText = (TextView) getView(R.id.tv_address);
        patternLayout = (AutoNextLineLinearLayout) getView(R.id.anll_pattern);
        targetLayout = (AutoNextLineLinearLayout) getView(R.id.anll_target);
        getView(R.id.tv_online).setOnClickListener(this);
    }

    /**
     * Fills the non-web parts of the page from the bean; it dereferences business.count and the
     * view fields, so the bean and views set in initView must already be in place.
     */
    private void fillData() {
        certifiedIcon.setVisibility(business.is_authentication ? View.VISIBLE : View.GONE);
        industryClassificationText.setText(R.string.favorableRate);
        franchiseNumText.setText(R.string.investmentAmount);
        shopAreaNumText.setText(R.string.viewingCount);

        List<String> bannerImages = new ArrayList<>();
        // The banner and its counter are set up only when there is at least one image; otherwise
        // dotText keeps its layout text and no page listener is added.
        if (business.imgs != null && business.imgs.size() > 0) {
            for (int i = 0; i < business.imgs.size(); i++) {
                bannerImages.add(business.imgs.get(i));
            }
            bannerView.setImageViewsToUrl(bannerImages, new SlideView.ImageLoader() {
                @Override
                public void displayImage(Context context, String path, ImageView imageView) {
                    if (mActivity != null)
                        ImageLoadUtils.loadImage(mActivity, path, imageView, R.drawable.image_def);
                }
            });
            // The counter starts at the first image, e.g. 1/3 for three images, styled by
            // SpanUtils with the same parameters used on every later update.
            dotText.setText(SpanUtils.createSpan("1/" + String.valueOf(business.imgs.size()), 17, 17, 12, Color.parseColor("#FFFFFF")));
            bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (business.imgs == null || dotText == null) return;
                    // Maps pager positions to a 1-based counter for n images: positions 1 to n
                    // show themselves, position 0 shows n/n, and anything past n shows 1/n. With n
                    // = 3, positions 0, 2 and 4 read 3/3, 2/3 and 1/3.
                    if (position > 0 && position <= business.imgs.size()) {
                        dotText.setText(SpanUtils.createSpan(position + "/" + business.imgs.size(), 17, 17, 12, Color.parseColor("#FFFFFF")));
                    } else if (position == 0) {
                        dotText.setText(SpanUtils.createSpan(business.imgs.size() + "/" + business.imgs.size(), 17, 17, 12, Color.parseColor("#FFFFFF")));
                    } else {
                        dotText.setText(SpanUtils.createSpan("1/" + business.imgs.size(), 17, 17, 12, Color.parseColor("#FFFFFF")));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        businessTitleText.setText(business.project_name);
        companyNameText.setText("企业：" + business.cust_name);
        favorableRateText.setText(business.count.good_rate);
        // Only projects whose online flag equals 1 show their investment figure; every other value
        // shows the negotiable label.
        investmentAmountText.setText(business.online == 1 ? business.investment : "面议");
        viewCountText.setText(business.count.hits + "");
        industryText.setText("行业：" + business.cate_name);
        // The address comes from the local district table: first by district_id, prefixing the
        // parent's name and a space when parentId is not "0" and that parent row exists; failing
        // that by areaid with the name alone; and if neither row exists the text is just the
        // unknown label, without the address prefix.
        DistrictInfo districtInfo = DbManager.getInstance().queryById(business.district_id, DistrictInfo.class);
        if (districtInfo != null) {
            StringBuilder address = new StringBuilder();
            if (!districtInfo.parentId.equals("0")) {
                DistrictInfo parentInfo = DbManager.getInstance().queryById(districtInfo.parentId, DistrictInfo.class);
                if (parentInfo != null) {
                    address.append(parentInfo.name);
                    address.append(" ");
                }
            }
            address.append(districtInfo.name);
            addressText.setText("地址：" + address.toString());
        } else {
            districtInfo = DbManager.getInstance().queryById(business.areaid, DistrictInfo.class);
            if (districtInfo != null) {
                addressText.setText("地址：" + districtInfo.name);
            } else {
                addressText.setText("未知");
            }
        }
        // Pattern and target are generic objects; toStringList turns each into its values in key
        // order before they become tag views.
        addTags(toStringList(business.pattern), patternLayout);
        addTags(toStringList(business.target), targetLayout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Tapping the online button posts an empty webOnline event on RxBus; whatever subscribes
        // to that tag reacts, not this fragment.
        switch (v.getId()) {
            case R.id.tv_online:
                RxBus.get().post("webOnline", "");
                break;
        }
    }

    @Override
    public void initPresenter() {
        // WebView settings are applied before any HTML is loaded, so JavaScript and DOM storage
        // are already on for the first render.
        initWebViews();
        fillData();
        loadContent(introduceWebView, introduce);
        loadContent(analysisWebView, marketAnalysis);
        loadContent(joinWebView, joinWay);
        // Announces on RxBus, with payload "true", that the detail content has been populated.
        RxBus.get().post("/project/project/detail", "true");
    }

    /**
     * Inflates one tag view per string and appends it after any views already in the layout;
     * target tags get their own text color and a background drawable, all other tags only the blue
     * text color. An empty list adds nothing.
     */
    private void addTags(List<String> strings, ViewGroup layout) {
        for (int i = 0; i < strings.size(); i++) {
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_project_introduce, null);
            TextView tvProject = view.findViewById(R.id.tv_project);
            if (layout.getId() == R.id.anll_target) {
                tvProject.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTopicVideo));
                tvProject.setBackgroundResource(R.drawable.project_text_select_background);
            } else {
                tvProject.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextBlue));
            }
            tvProject.setText(strings.get(i));
            layout.addView(view);
        }
    }

    /**
     * Serializes the object to JSON and parses it back as a LinkedHashMap, so values come out in
     * the JSON's key order; keys are dropped and each value's toString becomes one entry. For
     * example {"a":"X","b":"Y"} yields [X, Y].
     */
    private List<String> toStringList(Object o) {
        List<String> list = new ArrayList<>();
        LinkedHashMap<String, Object> jsonObject = JSON.parseObject(JSON.toJSON(o).toString(), new TypeReference<LinkedHashMap<String, Object>>() {
        });
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            list.add(entry.getValue().toString());
        }
        return list;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViews() {
        setupWebView(introduceWebView);
        setupWebView(analysisWebView);
        setupWebView(joinWebView);
    }

    /**
     * Each WebView gets identical settings: JavaScript and DOM storage on, no cache, zoom allowed
     * without on-screen controls, overview mode, and file access off while content-provider access
     * stays on.
     */
    private void setupWebView(WebView webView) {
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
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient());
        // Returning false from shouldOverrideUrlLoading lets the WebView itself load any link
        // tapped inside the HTML instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    /**
     * Loads an HTML string with a fixed base URL, so relative links and resources in it resolve
     * against that host; a null string leaves the WebView blank and only shows a retry toast.
     */
    private void loadContent(WebView webView, String html) {
        if (html != null) {
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("http://www.portal.example", html, "text/html", "UTF-8", null);
        } else {
            ToastUtils.show(mActivity, "未获取到内容，请稍后重试");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("p0", business);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebViews are torn down after the base class's onDestroy; each first has its child
        // views removed, then is destroyed.
        destroyWebView(introduceWebView);
        destroyWebView(analysisWebView);
        destroyWebView(joinWebView);
    }

    private void destroyWebView(WebView webView) {
        webView.removeAllViews();
        webView.destroy();
    }
}
