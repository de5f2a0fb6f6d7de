/*
 * Shows the logged-in user's experience, level progress and role badge, plus a rules page in a
 * WebView. initView reads the open id from shared preferences and loads UserData for the
 * experience number and UserInfo for the badge from the local database. It then turns the
 * displayed number into a position on the level view, using the thresholds from buildLevelList.
 * The WebView is configured before the rules URL is loaded, and onDestroy tears it down.
 */
package com.cyrodor.chuangyebao.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.bean.UserLevelViewBean;
import com.cyrodor.chuangyebao.widget.CustomerLevelView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 经验值等级
 */
public class UserLevelActivity extends ActionbarActivity{
    @BindView(R.id.user_level_view)
    CustomerLevelView levelLineView;
    @BindView(R.id.user_level_iv)
    ImageView userLevelIv;
    @BindView(R.id.user_experience_num_tv)
    TextView experienceNum;
    @BindView(R.id.user_level_tv)
    TextView userLevelTv;
    @BindView(R.id.web_content)
    WebView webContent;
    private int userId;
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_level;
    }

    @Override
    public void initView(Bundle saveInstanceState) {
        super.initView(saveInstanceState);

        setTitle(R.string.userLevel);
        addMenuTextWithColor(R.string.earnExperience, R.color.myTextBlack, view -> {
            advance(DoTaskActivity.class, 3, getResources().getString(R.string.earnExperience));
        });
        // The experience text must be set before updateExperienceProgress below, which reads it
        // back from the TextView. When the user is not logged in or no row exists, whatever text
        // the layout holds is used.
        if (SharedUtils.getBoolean("UserIsLogin", false) ) {
            String userId = SharedUtils.getString("UserOpenId", "");
            if (!TextUtils.isEmpty(userId)) {
                // Integer.valueOf throws NumberFormatException if the stored id is not numeric.
                this.userId = Integer.valueOf(userId);
                UserData userData = DbManager.getInstance().queryById(userId, UserData.class);
                if (userData != null) {
                    experienceNum.setText(userData.empirical + "");
                }
            }
        }
        updateExperienceProgress(experienceNum.getText().toString().trim());
        if (SharedUtils.getBoolean("UserIsLogin", false) ) {
            String userId = SharedUtils.getString("UserOpenId", "");
            if(!TextUtils.isEmpty(userId)) {
                this.userId = Integer.valueOf(userId);
                UserInfo userInfo = DbManager.getInstance().queryById((userId), UserInfo.class);
                if (userInfo != null) {
                    // Roles 1, 2, 3 and 5 each pick a badge image. Any other value, 4 included,
                    // leaves the badge as the layout has it and puts the username in userLevelTv
                    // instead.
                    switch (userInfo.getUserRole()) {
                        case 1: {
                            userLevelIv.setImageResource(R.drawable.ordinary_badge);
                            break;
                        }
                        case 2: {
                            userLevelIv.setImageResource(R.drawable.fashion_badge);
                            break;
                        }
                        case 3: {
                            userLevelIv.setImageResource(R.drawable.tutor_badge);
                            break;
                        }
                        case 5: {
                            userLevelIv.setImageResource(R.drawable.star_tutor_badge);
                            break;
                        }
                        default: {
                            userLevelTv.setText(userInfo.username);
                            break;
                        }
                    }
                }
            }
        }
        // The level view gets a freshly built list with the same thresholds
        // updateExperienceProgress uses, so the two stay in step.
        levelLineView.setStepNum(buildLevelList());
        configWebView();
        loadRuleUrl("https://rules.example/rule/");
    }

    /**
     * Maps an experience count onto the level view's scale, where 1.0 is zero experience and each
     * threshold adds one. With thresholds 0, 5000, 20000 and 50000, the value 12000 falls between
     * 5000 and 20000 and gives (12000 - 5000) / (20000 - 5000) + 2 ≈ 2.47. Exactly 5000 gives 2.0,
     * and 50000 or more gives 4.0. Null, empty and "0" go straight to 1.0.
     */
    private void updateExperienceProgress(String num){
        if (num != null && !num.equals("")&&!num.equals("0")) {
            float col = Float.parseFloat(num);
            // The thresholds must be ascending, because the loop takes the first one not below the
            // count. Since the first threshold is 0, any positive count matches at i = 1 or later,
            // which keeps get(i - 1) in range.
            for (int i = 0; i < buildLevelList().size(); i++) {
                if (col <= buildLevelList().get(i).getIntegralNum()) {
                    // The count is truncated before the subtraction, so 12000.7 is treated as
                    // 12000.
                    int experience = (int) col;
                    float progress = ((float) (experience - buildLevelList().get(i - 1).getIntegralNum()) /
                            (float) (buildLevelList().get(i).getIntegralNum() - buildLevelList().get(i - 1).getIntegralNum())) +
                            ((i) * 1.0f);
                    levelLineView.startSign(progress);
                    return;
                }
            }
            // Above the last threshold every level is reached: the full scale.
            levelLineView.startSign(buildLevelList().size());
        } else {
            levelLineView.startSign(1f);
        }
    }

    /**
     * Defines the four levels in ascending threshold order, each with two drawables, a label and
     * the experience it needs; updateExperienceProgress relies on that order.
     */
    private List<UserLevelViewBean> buildLevelList() {
        List<UserLevelViewBean> mList = new ArrayList<>();
        mList.add(new UserLevelViewBean(R.drawable.ordinary_level_g, R.drawable.ordinary_level, "普通会员", 0));
        mList.add(new UserLevelViewBean(R.drawable.fashion_level_g, R.drawable.fashion_level,"达人", 5000));
        mList.add(new UserLevelViewBean(R.drawable.tutor_level_g, R.drawable.tutor_level, "顾问",  20000));
        mList.add(new UserLevelViewBean(R.drawable.star_tutor_g, R.drawable.star_tutor, "明星顾问", 50000));
        return mList;
    }

    @OnClick({R.id.tip_iv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tip_iv:
                // Opens the details screen with 2; the points screen opens it with 1.
                advance(IntegralOrExperienceDetailsActivity.class, 2, getResources().getString(R.string.experience_details));
                break;
        }
    }

    private void loadRuleUrl (String url) {
        webContent.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        WebSettings webSettings = webContent.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE fetches the rules page from the network on every load.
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
        webSettings.setBlockNetworkImage(false);// 允许加载网络图片
        // setMixedContentMode only exists from API 21, hence the version check. Compatibility mode
        // lets the page load some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webContent.setWebViewClient(new WebViewClient() {
            private boolean reloaded;

            // Keeps every link inside this WebView by loading it here and returning true, so the
            // system does not hand the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//地址跳转到WebView中
                view.loadUrl(url);
                return true;
            }

            // This overload is only called on API 23 and later. The reloaded flag belongs to this
            // one client instance, so there is at most one reload per activity.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Reloads once: a page that keeps failing (offline, a missing file) would reload forever.
                if (!reloaded) {
                    reloaded = true;
                    webContent.reload();
                }
            }
        });
    }
    /**
     * Detaches child views and destroys the WebView before super.onDestroy, then drops the
     * reference.
     */
    @Override
    protected void onDestroy() {
        webContent.removeAllViews();
        webContent.destroy();
        webContent = null;
        super.onDestroy();
    }
}
