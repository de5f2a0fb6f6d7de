/*
 * Screen that fetches a WxInfo record through ApiClient and shows its dis and name texts and its
 * pic image in the QR-code ImageView. A progress indicator is shown when the request starts and
 * hidden when it finishes.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.WxInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;

public class UserWeiXinActivity extends ActionbarActivity {

    @BindView(R.id.tv_dis)
    TextView tvDis;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_name)
    TextView tvName;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_weixin;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(R.string.about_us);

        // The result is handed on as WxInfo, so any other type throws ClassCastException.
        ApiClient.getWxInfo(new ResultCallback<WxInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // Paired with hideProgress in onFinish.
                showProgress();
            }
            @Override
            public void onSuccess(WxInfo info) {
                showInfo(info);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            // A null result returns early, leaving the three views as the layout defines them.
            public void showInfo(WxInfo info) {
                if (info == null)
                    return;

                tvDis.setText(info.dis);
                tvName.setText(info.name);

                ImageLoader.loadImage(mActivity, info.pic, ivQrcode);
            }
        });
    }
}
