/*
 * Confirmation screen that sets the bind-phone title and shows the number passed in as "p0" in a
 * single text view.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.PlaceholderContract;

/**
 * description : 绑定成功
 */
public class BindMobileSuccessActivity extends ActionbarActivity<PlaceholderContract.PlaceholderPresenter>
        implements PlaceholderContract.PlaceholderView {

    @BindView(R.id.tvPhoneNo_activity_bind_mobile_success)
    TextView mTvPhoneNo;

    private String phone;

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_bind_mobile_success;
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);

        setTitle(R.string.bind_phone);

        // "p0" is read from the saved bundle when that holds it, otherwise from the intent.
        if (bundle == null || !bundle.containsKey("p0")) {
            phone = getIntent().getStringExtra("p0");
        } else {
            phone = bundle.getString("p0");
        }

        // If no value was found this is null, which leaves the text view empty.
        mTvPhoneNo.setText(phone);
    }
}
