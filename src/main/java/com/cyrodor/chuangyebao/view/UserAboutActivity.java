/*
 * Shows the About screen: the installed version name and whether the stored latest version differs
 * from this build's. It offers update, contact, privacy policy and app-store rating actions.
 * ButterKnife binds the views and routes clicks on four ids to onClick.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.MyUpdateService;
import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.utils.SharedUtils;

public class UserAboutActivity extends ActionbarActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_update)
    ConstraintLayout tvUpdate;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.oval_iv)
    ImageView ovalIv;
    @BindView(R.id.version_code_tv)
    TextView versionCodeTv;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.about_us);
        // An unreadable package gives an empty name, so the label then shows only the prefix and
        // "V".
        tvVersion.setText("当前版本：V" + getVersionName());
        refreshVersionState();
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Each id opens one destination. The rating entry first tries an app-store intent; if no app
     * handles market: links, startActivity throws and the web rating page opens in WebActivity
     * instead.
     */
    @OnClick({R.id.tv_update, R.id.tv_weixin, R.id.tv_privacy, R.id.tv_comment})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_update:
                startUpdateService();
                break;
            case R.id.tv_weixin:
                advance(ContactUsActivity.class);
                break;
            case R.id.tv_privacy:
                advance(WebActivity.class, "示例应用隐私权政策", "https://w.company.example/policies/privacy/");
                break;
            case R.id.tv_comment:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW, uri);
                    updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(updateIntent);
                } catch (Exception e) {
                    advance(WebActivity.class, "评分", "http://sj.qq.com/myapp/detail.htm?apkName=com.cyrodor.chuangyebao");
                }
                break;
        }
    }

    public String getVersionName() {
        String name = "";
        try {
            // ---get the package info---
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            name = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    private void startUpdateService() {
        try {
            // From API 26 (O) the update service is started as a foreground service; any start
            // failure is printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mActivity.startForegroundService(new Intent(mContext, MyUpdateService.class));
            } else {
                mActivity.startService(new Intent(mContext, MyUpdateService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the stored "versionName" with the new_version string resource. Both branches show
     * the stored name; the dot shows only when they differ. For example, a stored name that
     * differs from this build's resource value shows the dot.
     */
    private void refreshVersionState() {
        String versionName = SharedUtils.getString("versionName");
        String thisVersionName = getResources().getString(R.string.new_version);
        if (versionName.equals(thisVersionName)) {
            versionCodeTv.setText(versionName);
            ovalIv.setVisibility(View.GONE);
        } else {
            versionCodeTv.setText(versionName);
            ovalIv.setVisibility(View.VISIBLE);
        }
    }
}
