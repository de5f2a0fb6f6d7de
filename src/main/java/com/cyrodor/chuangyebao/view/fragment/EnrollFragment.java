/*
 * Collects a request to be featured: industry and city are picked in wheel dialogs, and the intro,
 * contact and mobile are typed. Submit checks the fields in a fixed order and stops at the first
 * failure with a toast. It blocks a resubmission of the last accepted values, then sends the form
 * with ApiClient.submitEnroll. On success the form is cleared. A WebView on the same screen loads
 * a page with JavaScript and DOM storage on and caching off, and keeps every link it follows
 * inside itself.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.CountFormatter;
import com.cyrodor.chuangyebao.bean.DistrictInfo;
import com.cyrodor.chuangyebao.view.dialog.WheelViewDialog;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.ToastUtils;

@SuppressLint("SetJavaScriptEnabled")
public class EnrollFragment extends BaseStatisticsFragment {

    public WebView webView;

    TextView industryText, cityText;
    EditText introEdit, contactsEdit, mobileEdit;
    Button submitButton;

    /**
     * 0 means no industry has been picked. Submit rejects that value, and a successful send resets
     * it to 0.
     */
    private int industryId;
    /**
     * Holds the city dialog's first title, which is used as a DistrictInfo key. Null or empty
     * means no city has been picked.
     */
    private String cityId;

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_enroll;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        industryText = (TextView) getView(R.id.et_industry);
        cityText = (TextView) getView(R.id.et_city);

        introEdit = (EditText) getView(R.id.et_intro);
        contactsEdit = (EditText) getView(R.id.et_contacts);
        mobileEdit = (EditText) getView(R.id.et_mobile);
        submitButton = (Button) getView(R.id.btn_complete);

        webView = (WebView) getView(R.id.wv_content);

        industryText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        initWebView();
        webView.loadUrl("http://m.portal.example/cywlx");
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load comes from the network; nothing is served from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);

        settings.setGeolocationEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this same view and returns true, so no other app is
                // asked to open it.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!isCanClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_industry:
                final WheelViewDialog industryDialog = WheelViewDialog.newInstance(5, industryId);
                industryDialog.show(getMyFragmentManager(), "Industry");
                industryDialog.setOnSelectListener(new WheelViewDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] ids, String[] title) {
                        // Only the first column of the dialog's selection is kept, both the id and
                        // its title.
                        industryId = ids[0];
                        industryText.setText(title[0]);
                    }
                });
                break;
            case R.id.et_city:
                final WheelViewDialog cityDialog = WheelViewDialog.newInstance(3, cityId);
                cityDialog.show(getMyFragmentManager(), "Area");
                cityDialog.setOnSelectListener(new WheelViewDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] ids, String[] title) {
                        // The key comes from the title array, not the ids array, and is then
                        // looked up as a DistrictInfo id.
                        cityId = title[0];
                        DistrictInfo districtInfo = DbManager.getInstance().queryById(cityId, DistrictInfo.class);
                        if (districtInfo != null) {
                            StringBuilder sb = new StringBuilder();
                            // A parentId of "0" means a top-level district, which shows its own
                            // name alone. Otherwise the parent's name comes first, so parent "A"
                            // and district "B" display as "A B".
                            if (!districtInfo.parentId.equals("0")) {
                                DistrictInfo districtInfoParent = DbManager.getInstance().queryById(districtInfo.parentId, DistrictInfo.class);
                                if (districtInfoParent != null) {
                                    sb.append(districtInfoParent.name).append(" ");
                                }
                            }
                            sb.append(districtInfo.name);

                            // If the lookup finds nothing, the label keeps its old text even
                            // though cityId has already changed.
                            cityText.setText(sb.toString());
                        }
                    }
                });
                break;
            case R.id.btn_complete:
                final String industry = industryText.getText().toString();
                // Both the label text and the id must be set.
                if (TextUtils.isEmpty(industry) || industryId == 0) {
                    ToastUtils.show(mActivity, "请选择所处行业");
                    return;
                }

                // The request sends this displayed city text. cityId is used only for the checks.
                String city = cityText.getText().toString();

                if (TextUtils.isEmpty(cityId)) {
                    ToastUtils.show(mActivity, "请选择所在城市");
                    return;
                }

                final String intro = introEdit.getText().toString();

                if (TextUtils.isEmpty(intro)) {
                    ToastUtils.show(mActivity, "请简要说明您想要报导的内容");
                    return;
                }

                final String contacts = contactsEdit.getText().toString();
                if (TextUtils.isEmpty(contacts)) {
                    ToastUtils.show(mActivity, "请输入联系人");
                    return;
                }

                String mobile = mobileEdit.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.show(mActivity, "请填写手机号码,示例:15012345678");
                    return;
                }
                // Three checks share one message: the number is empty, it is not exactly 11
                // characters, or CountFormatter.isPhoneNumber rejects it.
                if (mobile.length() != 11) {
                    ToastUtils.show(mActivity, "请填写手机号码,示例:15012345678");
                    return;
                }
                if (!CountFormatter.isPhoneNumber(mobile)) {
                    ToastUtils.show(mActivity, "请填写手机号码,示例:15012345678");
                    return;
                }
                // A repeat of the last accepted values only shows a toast and sends no request.
                if (industry.equals(lastIndustry) && cityId.equals(lastCityId) && intro.equals(lastIntro) && contacts.equals(lastContacts) && mobile.equals(lastMobile)) {
                    ToastUtils.show(mActivity, "该信息内容您已经提交啦");
                    return;
                } else {
                    // Recorded before the result is known; a failed request is forgotten in onError
                    // so that the same values can be sent again.
                    lastIndustry = industry;
                    lastCityId = cityId;
                    lastIntro = intro;
                    lastContacts = contacts;
                    lastMobile = mobile;
                }

                // Sends the numeric industryId with the typed and displayed values. The progress
                // indicator runs from onStart to onFinish.
                ApiClient.submitEnroll(industryId, city, intro, contacts, mobile, new ApiCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        ToastUtils.show(mActivity, "请保存电话畅通,我们将尽快联系您");
                        industryText.setText(null);
                        cityText.setText(null);
                        introEdit.setText(null);
                        contactsEdit.setText(null);
                        mobileEdit.setText(null);
                        // Clearing the ids forces a fresh pick before the next submit. The last*
                        // values are kept, so entering the same five values again is still caught
                        // as a repeat.
                        industryId = 0;
                        cityId = null;
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // Clearing a single field is enough: the repeat check needs all five
                        // values to match, and a typed mobile never equals null.
                        lastMobile = null;
                        ToastUtils.show(mActivity, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
                break;
        }
    }

    /**
     * These stay null until the first accepted submit. A non-null string never equals null, so the
     * first submit always passes the repeat check.
     */
    private String lastIndustry;
    private String lastCityId;
    private String lastIntro;
    private String lastContacts;
    private String lastMobile;
}
